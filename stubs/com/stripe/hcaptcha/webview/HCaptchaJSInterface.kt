// Stands in for the hCaptcha SDK's HCaptchaJSInterface
package com.stripe.hcaptcha.webview
import com.stripe.hcaptcha.HCaptchaError
class HCaptchaJSInterface(@JvmField val callback: HCaptchaCallback) {
    companion object {
        @JvmStatic fun notifyFailure(i: HCaptchaJSInterface, error: HCaptchaError) = i.callback.onFailure(error)
        @JvmStatic fun notifySuccess(i: HCaptchaJSInterface, token: String) = i.callback.onSuccess(token)
    }
}
