/*
 * Gathers the model, OS release, app version code, locale, screen metrics, density class, layout
 * size, UI mode and primary ABI into one DeviceInformation value. getDeviceInformation reads the
 * Build fields and the package info directly and fills the rest through private helpers.
 * getScreenMetrics runs once for each screen field, so the display is queried four times. A helper
 * that fails or finds no value leaves its field null or "undefined" rather than throwing.
 */
package com.dormevio.android.corrlinks.common

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import androidx.core.hardware.display.DisplayManagerCompat
import java.util.Locale

class DeviceInfoProvider(private val context: Context) {

    data class DeviceInformation(
        val model: String,
        val systemName: String,
        val systemVersion: String,
        val version: String,
        val build: String,
        val locale: String,
        val screenWidth: String? = null,
        val screenHeight: String? = null,
        val screenDpi: String? = null,
        val screenDpiClass: String? = null,
        val screenLayoutSize: String? = null,
        val uiModeType: String? = null,
        val platform: String
    )

    fun getDeviceInformation(): DeviceInformation {
        /**
         * Android 13 and later use the PackageInfoFlags overload, and older releases use the
         * int-flag overload; both yield a PackageInfo whose longVersionCode becomes the build
         * string.
         */
        val versionCode: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(
                context.packageName, PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            context.packageManager.getPackageInfo(context.packageName, 0)
        }.longVersionCode

        /**
         * version is a fixed literal, while build comes from the installed package.
         */
        return DeviceInformation(
            model = Build.MODEL,
            systemName = "Android",
            systemVersion = Build.VERSION.RELEASE,
            version = "5.0.20",
            build = versionCode.toString(),
            locale = Locale.getDefault().toLanguageTag(),
            screenWidth = getScreenMetrics()?.widthPixels?.toString(),
            screenHeight = getScreenMetrics()?.heightPixels?.toString(),
            screenDpi = getScreenMetrics()?.densityDpi?.toString(),
            screenDpiClass = getScreenMetrics()?.let { getDensityDpiClass(it) },
            screenLayoutSize = context.resources?.configuration?.let { getScreenLayoutSize(it) },
            uiModeType = context.resources?.configuration?.let { getUiModeType(it) },
            platform = getAbiType()
        )
    }

    /**
     * The checks run from highest to lowest threshold, so the first match wins: a densityDpi of
     * 420 is below DENSITY_XXHIGH (480) but at least DENSITY_XHIGH (320), giving "xhdpi". A zero
     * or negative value gives "undefined".
     */
    private fun getDensityDpiClass(metrics: DisplayMetrics): String {
        return when {
            (metrics.densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) -> "xxxhdpi"
            (metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH) -> "xxhdpi"
            (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) -> "xhdpi"
            (metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH) -> "hdpi"
            (metrics.densityDpi >= DisplayMetrics.DENSITY_MEDIUM) -> "mdpi"
            (metrics.densityDpi > 0) -> "ldpi"
            else -> "undefined"
        }
    }

    @Suppress("DEPRECATION")
    private fun getScreenMetrics(): DisplayMetrics? {
        // Any exception from the window service or display lookup yields null, which makes every
        // screen field in DeviceInformation null.
        return try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            when {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) -> {
                    // Metrics stay empty when the default display is unavailable
                    val display = DisplayManagerCompat.getInstance(context).getDisplay(Display.DEFAULT_DISPLAY)
                    // When the display is null, densityDpi stays 0, so the density class comes out
                    // as "undefined" and the width and height as "0".
                    DisplayMetrics().also { metrics -> display?.getMetrics(metrics) }
                }
                else -> {
                    // Before Android 11, the deprecated defaultDisplay is read through
                    // WindowManager, hence the suppression.
                    DisplayMetrics().also { wm.defaultDisplay.getMetrics(it) }
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun getScreenLayoutSize(configuration: Configuration): String {
        val screenLayoutSize = configuration.screenLayout
        // The size values are small integers and not separate bits, so this order matters: LARGE
        // (3) would also pass the NORMAL (2) and SMALL (1) tests. For a large screen, 3 and 4 is
        // 0, so the XLARGE test fails, and 3 and 3 is 3, so it returns "large".
        return when {
            ((screenLayoutSize and Configuration.SCREENLAYOUT_SIZE_XLARGE)) == Configuration.SCREENLAYOUT_SIZE_XLARGE -> "xlarge"
            ((screenLayoutSize and Configuration.SCREENLAYOUT_SIZE_LARGE)) == Configuration.SCREENLAYOUT_SIZE_LARGE -> "large"
            ((screenLayoutSize and Configuration.SCREENLAYOUT_SIZE_NORMAL)) == Configuration.SCREENLAYOUT_SIZE_NORMAL -> "normal"
            ((screenLayoutSize and Configuration.SCREENLAYOUT_SIZE_SMALL)) == Configuration.SCREENLAYOUT_SIZE_SMALL -> "small"
            else -> "undefined"
        }
    }

    private fun getUiModeType(configuration: Configuration): String {
        // The mask drops the night-mode bits so that only the device type is compared.
        return when (configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) {
            Configuration.UI_MODE_TYPE_NORMAL -> "normal"
            Configuration.UI_MODE_TYPE_DESK -> "desk"
            Configuration.UI_MODE_TYPE_CAR -> "car"
            Configuration.UI_MODE_TYPE_TELEVISION -> "television"
            Configuration.UI_MODE_TYPE_APPLIANCE -> "appliance"
            Configuration.UI_MODE_TYPE_WATCH -> "watch"
            Configuration.UI_MODE_TYPE_VR_HEADSET -> "vr_headset"
            else -> "undefined"
        }
    }

    private fun getAbiType(): String {
        val abiList = Build.SUPPORTED_ABIS
        // The first entry is the device's preferred ABI; an empty list gives "undefined".
        return if (abiList.isNotEmpty()) abiList[0] else "undefined"
    }
}
