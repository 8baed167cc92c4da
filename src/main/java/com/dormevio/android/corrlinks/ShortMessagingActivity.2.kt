package com.dormevio.android.corrlinks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dormevio.android.corrlinks.common.Logger
import com.dormevio.android.corrlinks.services.SendShortMessageService
import com.dormevio.android.corrlinks.shortMessaging.ConversationsViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable

@AndroidEntryPoint
class ShortMessagingActivity : AppCompatActivity() {
    interface ConversationsViewModelFactoryProvider {
        fun conversationsViewModelProviderFactory(): ConversationsViewModel.Factory
    }

    companion object {
        @JvmField
        var EXTRA_ACCOUNTID = "$TAG.accountId"

        /**
         * The cast picks the Serializable overload of putExtra, which accepts a null accountId.
         */
        fun create(context: Context, accountId: Int?): Intent {
            val intent = Intent(context, MessagingDetailActivity::class.java)
            intent.putExtra("accountId", accountId as Serializable?)
            return intent
        }
    }

    /**
     * Receives broadcasts only while registered, between onResume and onPause.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.debug(TAG, "Received intent: %s", intent.toString())

            when (intent.action) {
                SendShortMessageService.FINISH -> {
                    // A FINISH broadcast without extras throws here.
                    val extras = intent.extras!!
                    val messages = extras.getParcelableArrayList<Parcelable>(SendShortMessageService.VALIDATION_MESSAGES)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives account id 0; the Long is narrowed to Int.
        val accountId = intent.getLongExtra(EXTRA_ACCOUNTID, 0).toInt()

        supportActionBar?.hide()

        setContent {
            ShortMessagingApp(accountId)
        }
    }

    override fun onResume() {
        super.onResume()

        val filter = IntentFilter()
        filter.addAction(SendShortMessageService.START)
        filter.addAction(SendShortMessageService.FINISH)

        // Registration is paired with unregistering in onPause, so each resume registers exactly
        // once.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    override fun onPause() {
        super.onPause()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
}
