package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): FlAndroidApp on the phone stand-in, fed the typed commands of the file
 * named by -Dphone.input, one per line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class PhoneStart {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone().start();
        try (BufferedReader input = new BufferedReader(new FileReader(System.getProperty("phone.input")))) {
            phone.run(input);
        }
    }
}
