/*
 * Gson fills these mutable, nullable fields from the server's JSON; a field missing from the reply
 * stays null.
 */
package com.common.module.model

/** The ad server's answer; changeStatus, when present, is the app news that DemoActivity shows. */
class AdDataResponse {
    var changeStatus: ChangeStatus? = null

    class ChangeStatus {
        var playStoreUrl: String? = null
        var appLogo: String? = null
        var description: String? = null
        var buttonText: String? = null
    }
}
