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

private val TAG = ShortMessagingActivity::class.java.name

@Composable
fun ShortMessagingApp(accountId: Int) {
  // Remembered so the back stack survives recomposition.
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
  // Null when the context is not an Activity, and goBack then does nothing.
  val activity = context as? Activity

  // Contacts is the first screen; Conversations is reached only by navigating from it.
  NavHost(
    navController = navController,
    startDestination = Route.Contacts.route,
  ) {
    composable(
      route = Route.Contacts.route,
      arguments = listOf(navArgument("accountId") { type = NavType.IntType }),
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
        nav = navController,
        contactId = entry.arguments!!.getInt("contactId")
      )
    }
  }
}

@Composable
fun ShortMessagingTheme(
  content: @Composable() () -> Unit
) = AppTheme(false, content)
