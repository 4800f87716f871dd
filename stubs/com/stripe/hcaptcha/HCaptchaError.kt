// Stands in for the hCaptcha SDK's HCaptchaError
package com.stripe.hcaptcha
enum class HCaptchaError { NETWORK_ERROR, CHALLENGE_CLOSED, SESSION_TIMEOUT }
