/*
 * Lists the deployment targets that VgAddressBook.setHomeUrlFromEnvironment maps to a home URL.
 */
package no.vg.android.vg;

public enum Environment {
    PRODUCTION,
    STAGE,
    BETA,
    DEVELOPMENT,
    LOCAL
}
