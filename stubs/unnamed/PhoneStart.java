package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): FlAndroidApp on the phone stand-in, fed the typed commands of the file
 * named by -Dphone.input, one per line. The save records are kept between starts in the folder named
 * by -Dphone.saves (target/phone-saves unless given).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class PhoneStart {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        phone.saves = new File(System.getProperty("phone.saves", "target/phone-saves"));
        phone.start();
        try (BufferedReader input = new BufferedReader(new FileReader(System.getProperty("phone.input")))) {
            phone.run(input);
        }
        phone.stop();
    }
}
