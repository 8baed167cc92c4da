/*
 * Hosts the short-messaging screens in a Compose navigation graph and listens for broadcasts from
 * the message-sending service. The Intent from create carries the account id, and onCreate reads
 * it back and passes it through ShortMessagingApp, the scaffold and the NavHost to the contacts
 * screen. Clicking a contact navigates to a conversation route that carries the contact's id. The
 * receiver is registered in onResume and unregistered in onPause, so it only gets START and FINISH
 * intents while the activity is resumed.
 */
package com.dormevio.android.corrlinks

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dormevio.android.corrlinks.ui.theme.AppTheme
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
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.components.ActivityComponent
import java.io.Serializable

/**
 * The fully qualified class name, used both as the log tag and as the prefix of the account-id
 * extra key.
 */
private val TAG = ShortMessagingActivity::class.java.name

@Composable
fun ShortMessagingApp(accountId: Int) {
  val navController = rememberNavController()
  ShortMessagingTheme {
    ShortMessagingAppScaffold(navController, accountId)
  }
}

@Composable
private fun ShortMessagingAppScaffold(
  navController: NavHostController,
  accountId: Int
) {
  Scaffold(
    scaffoldState = rememberScaffoldState(),
  ) { paddingValues -> //padding for scaffold content when pushed by topbar/bottombar
    Box(Modifier.padding(paddingValues)) {
      ShortMessagingAppNavHost(
        navController = navController,
        accountId = accountId
      )
    }
  }
}

@Composable
fun ShortMessagingAppNavHost(
  navController: NavHostController,
  accountId: Int,
) {
  val context = LocalContext.current
  // This is null when the composition's context is not an Activity, and the contacts screen's back
  // action then does nothing.
  val activity = context as? Activity

  NavHost(
    navController = navController,
    startDestination = Route.Contacts.route,
  ) {
    composable(
      route = Route.Contacts.route,
      // The start destination is reached without arguments: the account's id is its default.
      arguments = listOf(navArgument("accountId") { type = NavType.IntType; defaultValue = accountId }),
    ) {
      ContactsScreen(
        goBack = { activity?.onBackPressed() },
        accountId = accountId,
        onClick = {
          navController.navigate("${Route.Conversations.route}/$it")
        }
      )
    }
    composable(
      route = "${Route.Conversations.route}/{contactId}",
      arguments = listOf(navArgument("contactId") { type = NavType.IntType }),
    ) { entry ->
      ConversationsScreen(
        navHostController = navController,
        conversationId = entry.arguments!!.getInt("contactId")
      )
    }
  }
}

@Composable
fun ShortMessagingTheme(
  content: @Composable() () -> Unit
) = AppTheme(false, content)

@AndroidEntryPoint(AppCompatActivity::class)
class ShortMessagingActivity : Hilt_ShortMessagingActivity() {
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface ConversationsViewModelFactoryProvider {
        fun conversationsViewModelProviderFactory(): ConversationsViewModel.Factory
    }

    companion object {
        @JvmField
        var EXTRA_ACCOUNTID = "$TAG.accountId"

        fun create(context: Context, accountId: Int?): Intent {
            val intent = Intent(context, ShortMessagingActivity::class.java)
            // The id is stored as a boxed Long because onCreate reads it with getLongExtra. A null
            // accountId stores a null extra, which getLongExtra turns into its default.
            intent.putExtra(EXTRA_ACCOUNTID, accountId?.toLong() as Serializable?)
            return intent
        }
    }

    // Logs every broadcast it gets, and only gets them while it is registered between onResume and
    // onPause.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.debug(TAG, "Received intent: %s", intent.toString())

            when (intent.action) {
                SendShortMessageService.FINISH -> {
                    val extras = intent.extras!!
                    val messages = extras.getParcelableArrayList<Parcelable>(SendShortMessageService.VALIDATION_MESSAGES)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to 0 when the extra is missing or null. For example, create(context, null)
        // opens with account id 0, and create(context, 42) gives 42.
        val accountId = intent.getLongExtra(EXTRA_ACCOUNTID, 0).toInt()

        // Hides the activity's action bar, since the content is drawn entirely by the Compose tree
        // set below.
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

        // Paired with the unregister in onPause, this keeps exactly one registration while the
        // activity is resumed, so repeated pause/resume cycles do not register the receiver twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    override fun onPause() {
        super.onPause()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
}
