/*
 * Tests I18n with a French table: exact keys, templates whose {0} and {1} slots may be reordered,
 * and fallback to the input. restore() puts back the locale and clears the table, so other tests
 * see the defaults.
 */
package io.evlenex.care.core

import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class I18nTest {
    private val locale = Locale.getDefault()

    @After fun restore() { Locale.setDefault(locale); I18n.set(null) }

    @Test fun translatesExactKeysAndTemplates() {
        Locale.setDefault(Locale.FRENCH)
        I18n.set("""{"Hello":"Bonjour","{0} files":"{0} fichiers","{1} of {0}":"{0} sur {1}","Free {0} now":"Libérer {0} maintenant"}""")
        assertEquals("Bonjour", I18n.t("Hello", "안녕"))
        assertEquals("3 fichiers", Text("{n} files", "{n}개").get(3))
        // "{1} of {0}" binds {1}=a and {0}=b, and "{0} sur {1}" then yields "b sur a".
        assertEquals("b sur a", I18n.translate("a of b"))
        assertEquals("Libérer 2 GB maintenant", I18n.translate("Free 2 GB now"))
        // No key or template matches, so the input is returned unchanged.
        assertEquals("Other", I18n.translate("Other"))
    }
}
