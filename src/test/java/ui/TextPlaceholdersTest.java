/*
 * Checks TextPlaceholders.resolve against a plain Application. ${app_name} and ${@string/app_name}
 * both become the app's name, unknown names become empty, and a $ without braces stays as it is.
 */
package ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextPlaceholdersTest {

    @Test
    public void replacesAppNameStringReferencesAndUnknownNames() {
        Application app = RuntimeEnvironment.getApplication();
        TextPlaceholders placeholders = TextPlaceholders.getInstance(app);
        String name = app.getString(com.bridemex.radarwarner.R.string.app_name);

        assertEquals("Welcome to " + name + "!", placeholders.resolve("Welcome to ${app_name}!"));
        assertEquals(name + "/" + name, placeholders.resolve("${@string/app_name}/${app_name}"));
        // "a " + "" + " " + "" + "b $1" gives "a  b $1", with two spaces.
        assertEquals("a  b $1", placeholders.resolve("a ${nothing} ${@string/no_such_string}b $1"));
    }
}
