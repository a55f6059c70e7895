// Stand-in for the LanguageSetter type of an obfuscated library (not that library): the
// application only casts to it.
package e.d.a;

/**
 * Sets the app's language; it has no members that the code calls.
 */
public interface LanguageSetter {
}
