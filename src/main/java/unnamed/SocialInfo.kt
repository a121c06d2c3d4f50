/*
 * Holds eight mutable, non-null strings of a social profile, without defaults.
 */
package unnamed

data class SocialInfo(
    var unionid: String,
    var openid: String,
    var name: String,
    var gender: String,
    var iconurl: String,
    var country: String,
    var province: String,
    var city: String
)
