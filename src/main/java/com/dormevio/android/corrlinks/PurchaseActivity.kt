/*
 * Shows the in-app purchase screen and its outcome. PurchaseActivity reads a "params" bundle from
 * its launching intent, rebuilds PurchaseParameters and hands them to the Compose content.
 * purchaseViewModel gets the view model factory through a Hilt entry point and creates a
 * PurchaseViewModel in the current ViewModelStoreOwner. PurchaseScreen collects the model's
 * uiState and shows a spinner, the list of choices, or a message with an optional Close button.
 * Tapping a choice calls model.purchase with that choice and the activity, and later state changes
 * redraw the screen.
 */
package com.dormevio.android.corrlinks

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.dormevio.android.corrlinks.billing.PurchaseViewModel
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.components.ActivityComponent
import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dormevio.android.corrlinks.billing.PurchaseUIState
import dagger.hilt.android.EntryPointAccessors

/**
 * The class named in the annotation is the superclass Hilt_PurchaseActivity extends, so this
 * activity is an AppCompatActivity that Hilt can inject.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class PurchaseActivity: Hilt_PurchaseActivity() {
    /**
     * Lets code outside injection, here the purchaseViewModel composable, fetch the view model
     * factory from this activity's component.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface ViewModelFactoryProvider {
        fun purchaseViewModelFactory(): PurchaseViewModel.Factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the intent has no "params" bundle, and fromBundle throws if any key is
        // missing, so launchers must pass PurchaseParameters.asBundle() under "params".
        val bundle = intent.getBundleExtra("params")!!
        val params = PurchaseParameters.fromBundle(bundle)

        setContent {
            PurchaseTheme {
                PurchaseScreen(params)
            }
        }
    }
}

private val AppColors = lightColors(
	primary = Color(0xFF2E3C54),
	secondary = Color(0xFF636D7D),
	background = Color(0xFFFFFFFF),
	error = Color(0xFFB35A24),
)

@Composable fun PurchaseTheme(content: @Composable () -> Unit) {
	MaterialTheme(
		colors = AppColors,
		content = content,
	)
}

/**
 * Builds the view model by hand so the runtime parameters can go to provideFactory along with the
 * injected factory.
 */
@Composable fun purchaseViewModel(parameters: PurchaseParameters): PurchaseViewModel {

	// Throws ClassCastException if the composition's context is not itself an Activity.
	val context = LocalContext.current as Activity
	val viewModelFactoryProvider = EntryPointAccessors.fromActivity(
		context, PurchaseActivity.ViewModelFactoryProvider::class.java
	)
	val factory = viewModelFactoryProvider.purchaseViewModelFactory()
	val functionFactory = PurchaseViewModel.provideFactory(factory, parameters)

	// With key null, the model is cached per class in this owner, so the factory runs only on
	// first creation. Recompositions get the same instance, and parameters passed after that are
	// not used.
	val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
		"No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
	}

	// Passes on the owner's default extras when it has them, otherwise an empty set.
	val creationExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
		viewModelStoreOwner.defaultViewModelCreationExtras
	} else {
		CreationExtras.Empty
	}

	return viewModel(
		modelClass = PurchaseViewModel::class,
		viewModelStoreOwner = viewModelStoreOwner,
		key = null,
		factory = functionFactory,
		extras = creationExtras,
	)
}

@Composable fun PurchaseScreen(parameters: PurchaseParameters) {

	val model = purchaseViewModel(parameters)
	// Until the flow emits its first value, the screen shows the Loading spinner.
	val uiState by model.uiState.collectAsState(PurchaseUIState.LoadingUIState)

	// Each UI state maps to one body. Only PurchasingUIState hides the Close button, and the
	// choices body is the only one that can start a purchase.
	Scaffold(
		topBar = { PurchaseAppBar() },

		content = { padding ->

			when (val state = uiState) {

				is PurchaseUIState.LoadingUIState ->
					Loading(padding)

				is PurchaseUIState.PurchaseChoicesUIState ->
					Choices(padding, state.choices, model)

				is PurchaseUIState.PurchasingUIState ->
					Message(padding, stringResource(R.string.purchasing), showDoneButton = false)
				is PurchaseUIState.PendingUIState ->
					Message(padding, stringResource(R.string.purchase_pending))
				is PurchaseUIState.PurchaseDeclinedUIState ->
					Message(padding, stringResource(R.string.purchase_declined))
				is PurchaseUIState.PurchasedUIState ->
					Message(padding, stringResource(R.string.purchase_complete))
				is PurchaseUIState.NotAvailableUIState ->
					Message(padding, stringResource(R.string.not_available))
			}
		}
	)
}

// Choices is the main body of the purchase screen:
// - an introduction, followed by each choice's description and a button to buy it
// - it takes the list of choices and the view model that performs the purchase

@Composable private fun Choices(
	padding: PaddingValues, choices: List<PurchaseUIState.PurchaseChoiceUIState>, model: PurchaseViewModel
) {
	// The activity is passed to model.purchase when a choice's button is tapped.
	val activity = LocalContext.current as Activity

	// The column scrolls, so a long list of choices stays reachable inside the Scaffold padding.
	Column(
		modifier = Modifier
			.padding(padding)
			.fillMaxSize()
			.verticalScroll(rememberScrollState()),
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		Text(
			text = stringResource(R.string.introduction_purchase),
			modifier = Modifier.padding(8.dp),
			style = MaterialTheme.typography.h6.copy(
				textAlign = TextAlign.Start,
			)
		)
		// An empty list leaves only the introduction on screen.
		choices.forEach {choice ->
			Text(
				text = choice.description,
				modifier = Modifier.padding(8.dp),
			)
			Button(
				modifier = Modifier.padding(4.dp),
				onClick = { model.purchase(choice,activity) },
			) {
				Text(choice.title)
			}
		}
	}
}

// Message displays an arbitrary message centered on the screen
// and stops the activity when Done is clicked.
// - the second argument is the text to display within
// - the third argument indicates whether the done button is shown
// While purchasing, the user cannot click done (transaction not finished).

@Composable private fun Message(
	padding: PaddingValues, message: String, showDoneButton: Boolean = true
) {
	val activity = LocalContext.current as Activity

	Column(
		modifier = Modifier
			.padding(padding)
			.fillMaxSize(),
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		// This spacer and the one after the button have equal weight, so the text and button sit
		// vertically centred.
		Spacer(Modifier.weight(1f))
		Text(
			text = message,
			modifier = Modifier.padding(8.dp),
			style = MaterialTheme.typography.h6.copy(
				textAlign = TextAlign.Center,
			)
		)

		// Close finishes the activity and returns to whatever launched it.
		if (showDoneButton) {
			Button(
				modifier = Modifier.padding(4.dp),
				onClick = { activity.finish() },
				content = { Text(stringResource(R.string.close)) },
			)
		}
		Spacer(Modifier.weight(1f))
	}
}

/**
 * The "Progress" test tag lets UI tests find the spinner.
 */
@Composable fun Loading(padding: PaddingValues) {

	Box(
		modifier = Modifier
			.fillMaxSize()
			.testTag("Progress")
			.padding(padding),
		contentAlignment = Alignment.Center,
	) {
		CircularProgressIndicator()
	}
}

@Composable
fun PurchaseAppBar() {
	// statusBarsPadding keeps the bar's content clear of the system status bar.
	TopAppBar(
		modifier = Modifier.statusBarsPadding(),
		title = { Text(stringResource(R.string.purchase_title)) },
	)
}
