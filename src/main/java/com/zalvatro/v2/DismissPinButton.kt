/*
 * Defines a composable text button that sets the shared showPinDialog state to false on click, so
 * anything observing that state recomposes.
 */
package com.zalvatro.v2

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

public class DismissPinButton(
  private val showPinDialog: MutableState<Boolean>,
) {
  @Composable
  public operator fun invoke() {
    // Remember without keys keeps the first click lambda across recompositions, so it acts on the
    // showPinDialog from first composition.
    TextButton(
        onClick = remember { { dismissPinDialog(showPinDialog = showPinDialog) } },
        content = ComposableSingletonsHomeScreenKt.cancelLabel
    )
  }

  private fun dismissPinDialog(showPinDialog: MutableState<Boolean>) {
    showPinDialog.value = false
  }
}
