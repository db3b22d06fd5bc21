// Stand-in for the maker's licence check (decoding a signed licence code; not served). It holds no key, so it
// cannot verify any code: every licence code is refused.
package io.oblevik.common.license

import io.oblevik.common.exception.OblevikException
import io.oblevik.studio.domain.license.License

object LicenseVerifier {
    fun decode(licenseCode: String): License =
        throw OblevikException("The licence code cannot be verified (${licenseCode.length} characters)")
}
