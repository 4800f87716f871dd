// Stands in for the hCaptcha SDK's verification callback
package com.stripe.hcaptcha.webview
import com.stripe.hcaptcha.HCaptchaError
interface HCaptchaCallback {
    fun onSuccess(token: String)
    fun onFailure(error: HCaptchaError)
}
