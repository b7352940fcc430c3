/*
 * Property keys, artifact type names and the distinguished-name format shared by the SSL classes.
 * The class is abstract and its only constructor is private, so it cannot be instantiated or
 * subclassed outside this file.
 */
package com.velrerix.tcruntime.instance.internal.ssl;

abstract class SslConstants {

    /**
     * Six %s slots filled in order CN, OU, O, L, ST, C. For example, formatting with "host",
     * "Dev", "Org", "City", "State", "US" gives "CN=host, OU=Dev, O=Org, L=City, ST=State, C=US",
     * a string X500Name can parse.
     */
    static final String FORMAT_DNAME = "CN=%s, OU=%s, O=%s, L=%s, ST=%s, C=%s";

    static final String KEY_KEY_SIZE = "ssl.key.size";

    static final String KEY_CERTIFICATE_DNAME = "ssl.certificate.dname";

    static final String KEY_CERTIFICATE_DNAME_CN = "ssl.certificate.dname.CN";

    static final String KEY_CERTIFICATE_DNAME_OU = "ssl.certificate.dname.OU";

    static final String KEY_CERTIFICATE_DNAME_O = "ssl.certificate.dname.O";

    static final String KEY_CERTIFICATE_DNAME_L = "ssl.certificate.dname.L";

    static final String KEY_CERTIFICATE_DNAME_ST = "ssl.certificate.dname.ST";

    static final String KEY_CERTIFICATE_DNAME_C = "ssl.certificate.dname.C";

    static final String KEY_CERTIFICATE_LOCATION = "ssl.certificate.location";

    static final String KEY_CERTIFICATE_LOCATION_INPUT = "ssl.certificate.location.input";

    static final String KEY_KEY_ALIAS = "ssl.key.alias";

    static final String KEY_KEY_ALIAS_INPUT = "ssl.key.alias.input";

    static final String KEY_ARTIFACT_TYPE = "ssl.artifact.type";

    static final String KEY_KEY_PASSWORD = "ssl.key.password";

    static final String KEY_KEY_PASSWORD_INPUT = "ssl.key.password.input";

    static final String KEY_KEYSTORE_LOCATION = "ssl.keystore.location";

    static final String KEY_KEYSTORE_LOCATION_INPUT = "ssl.keystore.location.input";

    static final String KEY_KEYSTORE_PASSWORD = "ssl.keystore.password";

    static final String KEY_KEYSTORE_TYPE = "ssl.keystore.type";

    static final String KEY_KEYSTORE_PASSWORD_INPUT = "ssl.keystore.password.input";

    static final String KEY_PRIVATE_KEY_LOCATION = "ssl.private.key.location";

    static final String KEY_PRIVATE_KEY_LOCATION_INPUT = "ssl.private.key.location.input";

    static final String TYPE_CERTIFICATE_AND_KEY = "certificateAndKey";

    static final String TYPE_KEYSTORE = "keystore";

    static final String VALUE_GENERATE = "GENERATE";

    private SslConstants() {
    }

}
