/*
 * Shared Compose building blocks: a full-screen centered progress spinner, one-line text that
 * truncates with an ellipsis, and an alert dialog whose visibility lives in a MutableState owned
 * by the caller. The dialog never reads that state. It only writes false to it on dismiss, close
 * or confirm, so the caller must stop composing it once the value turns false.
 */
package com.dormevio.android.corrlinks.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.dormevio.android.corrlinks.R

@Composable
fun LoadingScreen() {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Two spacers of equal weight split the leftover height evenly, which centers the spinner
        // vertically. Dropping either one pushes it to an edge.
        Spacer(modifier = Modifier.weight(1f))
        CircularProgressIndicator(
            modifier = Modifier
                .width(50.dp),
            color = MaterialTheme.colors.onSurface,
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
fun SingleLineEllipsisText(
    text: String,
    fontWeight: FontWeight = FontWeight.Normal,
    color: Color = Color.Black,
    modifier: Modifier = Modifier,
    letterSpacing: TextUnit = TextUnit.Unspecified,
) {
    // With maxLines = 1 and Ellipsis, long text is cut to a single line ending in an ellipsis
    // instead of wrapping.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontWeight = fontWeight,
        letterSpacing = letterSpacing,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

@Composable
fun AlertDialogBox(
	title: String,
	message: String,
	showDialog: MutableState<Boolean>,
	showConfirmButton: Boolean = false,
	onConfirmClick: () -> Unit = {},
) {
	AlertDialog(
		onDismissRequest = { showDialog.value = false },
		confirmButton = {
			if (showConfirmButton) {
				// This button appears only when showConfirmButton is true, and it is labeled with
				// the delete string.
				Button(
					onClick = {
						showDialog.value = false
						onConfirmClick()
					},
					modifier = Modifier.padding(8.dp),
					shape = RoundedCornerShape(10.dp),
				) {
					Text(text = stringResource(id = R.string.delete))
				}
			}
		},
		dismissButton = {
			Button(
				onClick = { showDialog.value = false },
				modifier = Modifier.padding(8.dp),
				shape = RoundedCornerShape(10.dp),
			) {
				Text(text = stringResource(id = R.string.close))
			}
		},
		title = {
			Text(text = title)
		},
		text = {
			Text(message)
		},
		shape = RoundedCornerShape(20.dp),
	)
}
