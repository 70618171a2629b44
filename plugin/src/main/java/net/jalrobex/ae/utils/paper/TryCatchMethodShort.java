/*
 * Declares a no-argument callback that returns a String and can be implemented by a lambda.
 */
package net.jalrobex.ae.utils.paper;

public interface TryCatchMethodShort {
    public String tryCatch();
}
