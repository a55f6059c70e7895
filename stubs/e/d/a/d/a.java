// Stand-in for the class of an obfuscated library that the Turkish application loads by name
// (not that library): a LanguageSetter with no members.
package e.d.a.d;

import e.d.a.LanguageSetter;

public class a implements LanguageSetter {
}
