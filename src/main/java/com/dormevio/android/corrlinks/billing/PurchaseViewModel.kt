/*
 * Turns the repository's purchase states into screen states and passes the user's chosen option
 * back to the repository. uiState maps each PurchaseState from load(parameters) onto a matching
 * PurchaseUIState. purchase then routes a selected entry by whether it holds Play product details.
 * One PurchaseParameters value, given through the assisted factory, is shared by loading and both
 * purchase paths.
 */
package com.dormevio.android.corrlinks.billing

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dormevio.android.corrlinks.PurchaseParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PurchaseViewModel @AssistedInject constructor(
    @Assisted("parameters") private val parameters: PurchaseParameters,
    private val purchaseRepository: PurchaseRepository
) : ViewModel() {
    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("parameters") parameters: PurchaseParameters
        ): PurchaseViewModel
    }

    companion object {
        /**
         * Lets the lifecycle ViewModelProvider build this ViewModel with parameters known only at
         * runtime.
         */
        fun provideFactory(
            assistedFactory: Factory,
            parameters: PurchaseParameters
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored, so this always returns a PurchaseViewModel cast to T.
                    return assistedFactory.create(parameters) as T
                }
            }
        }
    }
    /**
     * The flow is built once, when the ViewModel is constructed. Because the `when` is exhaustive,
     * any new PurchaseState needs a matching branch here.
     */
    val uiState: Flow<PurchaseUIState> =
        purchaseRepository.load(parameters).map {
            when (it) {
                is PurchaseState.ChoicesAvailable -> {
                    PurchaseUIState.PurchaseChoicesUIState(it.choices.map { choice -> choice.asPurchaseChoiceUIState() })
                }
                PurchaseState.Loading -> PurchaseUIState.LoadingUIState
                PurchaseState.NotAvailable -> PurchaseUIState.NotAvailableUIState
                PurchaseState.Pending -> PurchaseUIState.PendingUIState
                PurchaseState.Purchased -> PurchaseUIState.PurchasedUIState
                PurchaseState.PurchaseDeclined -> PurchaseUIState.PurchaseDeclinedUIState
                PurchaseState.Purchasing -> PurchaseUIState.PurchasingUIState
            }
        }

    /**
     * A Play product's title joins its name and formatted one-time price, for example "Premier -
     * $4.99". A trial gets a fixed productId and no product, and that missing product is what
     * purchase uses to tell the two apart.
     */
    private fun PurchaseChoice.asPurchaseChoiceUIState() =
        when (this) {
            is PurchaseChoice.ProductChoice -> PurchaseUIState.PurchaseChoiceUIState(
                productId = this.product.productId,
                title = "${this.product.title} - ${this.product.oneTimePurchaseOfferDetails?.formattedPrice}",
                description = this.product.description,
                obfuscatedAccountId = this.obfuscatedAccountId,
                product = this.product
            )
            is PurchaseChoice.TrialChoice -> PurchaseUIState.PurchaseChoiceUIState(
                productId = "com.corrlinks.account.premier.trial",
                title = this.title,
                description = this.description,
                obfuscatedAccountId = this.obfuscatedAccountId,
            )
        }

    fun purchase(choice: PurchaseUIState.PurchaseChoiceUIState, activity: Activity) {
        // The launch is tied to viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // A non-null product means a Play purchase, which also needs the Activity.
            if (choice.product != null) {
                purchaseRepository.purchaseInAppProduct(
                    parameters = parameters,
                    obfuscatedAccountId = choice.obfuscatedAccountId,
                    product = choice.product,
                    activity = activity
                )
            }
            else {
                // The trial path needs only the account id, with no Activity or product details.
                purchaseRepository.purchaseTrial(
                    parameters = parameters,
                    obfuscatedAccountId = choice.obfuscatedAccountId
                )
            }
        }
    }

}
