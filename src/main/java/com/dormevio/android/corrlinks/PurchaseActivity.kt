package com.dormevio.android.corrlinks

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.dormevio.android.corrlinks.billing.PurchaseViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PurchaseActivity: AppCompatActivity() {
    interface ViewModelFactoryProvider {
        fun purchaseViewModelFactory(): PurchaseViewModel.Factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The "params" extra is required and is read with fromBundle, so it must come from
        // asBundle; a missing extra throws.
        val bundle = intent.getBundleExtra("params")!!
        val params = PurchaseParameters.fromBundle(bundle)

        setContent {
            PurchaseTheme {
                PurchaseScreen(params)
            }
        }
    }
}
