package com.zalvatro.v2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * El contenido animado con los datos de la cuenta: estado 0 muestra los días restantes,
 * cualquier otro muestra las credenciales.
 */
public class HomeScreenAccountContent(
  /**
   * La fecha de vencimiento de la cuenta.
   */
  private val fechaVencimiento: String,
  /**
   * El nombre de usuario para mostrar.
   */
  private val userDisplay: String,
  /**
   * El color celeste usado para el texto.
   */
  private val celeste: Color,
  /**
   * El color del texto para la cuenta regresiva de días.
   */
  private val textColorDias: Color,
  /**
   * El estado mutable para el cálculo de los días restantes.
   */
  private val diasRestantesCalc: MutableState<String>,
  /**
   * La contraseña para mostrar.
   */
  private val passwordDisplay: String,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    targetState: Int
  ) {
    // Only the value 0 selects the days-remaining view; every other value, negative included,
    // shows the credentials instead.
    if (targetState == 0) {
      Column(
          verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(15.dp), verticalAlignment = Alignment.Top
        ) {
          Text(
              text = "Usuario: $userDisplay",
              color = celeste,
              fontSize = 14.sp,
              fontWeight = FontWeight.Bold
          )
          // Reading the state's value here makes this text recompose whenever the calculation
          // updates it.
          val dias = diasRestantesCalc.value
          // Whole-number text gets a unit suffix ("12" becomes "12 días", "-3" becomes "-3 días"),
          // while any other text, such as a status message or an empty string, is shown exactly as
          // stored.
          Text(
              text = "Restan: ${if (dias.toIntOrNull() != null) {
                "$dias días"
              }

              else {
                dias
              }}",
              color = textColorDias,
              fontSize = 14.sp,
              fontWeight = FontWeight.Bold
          )
        }
        Spacer(modifier = Modifier.height(5.dp))
        Text(
            text = "Vencimiento: $fechaVencimiento",
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 12.sp
        )
      }
    }

    else {
      // This branch uses the same column, row spacing and spacer as the days view, so both states
      // share one layout.
      Column(
          verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(15.dp), verticalAlignment = Alignment.Top
        ) {
          Text(
              text = "Usuario: $userDisplay",
              color = celeste,
              fontSize = 14.sp,
              fontWeight = FontWeight.Bold
          )
          Text(
              text = "Pass: $passwordDisplay",
              color = Color.White,
              fontSize = 14.sp,
              fontWeight = FontWeight.Bold
          )
        }
        Spacer(modifier = Modifier.height(5.dp))
        Text(
            text = "http://web.portal.example/",
            color = celeste,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
      }
    }
  }
}
