package <?package_name?>;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * An on-screen joystick for the stage: a round pad with a knob that follows the finger. The knob
 * position is read with getKnobPercentX and getKnobPercentY, each from -1 to 1.
 */
public class Joystick extends Touchpad {

    public enum JoystickColor {
        GRAY(Color.GRAY), RED(Color.RED), GREEN(Color.GREEN), BLUE(Color.BLUE);

        private final Color color;

        JoystickColor(Color color) {
            this.color = color;
        }
    }

    private int size = 200;
    private Texture backgroundTexture;
    private Texture knobTexture;
    private TextureRegionDrawable background;
    private TextureRegionDrawable knob;

    public Joystick() {
        super(0, new TouchpadStyle());

        setJoystickColor(JoystickColor.GRAY);
    }

    // The pad is size x size pixels and the knob half as wide.
    public void setJoystickSize(int size) {
        this.size = size;

        background.setMinWidth(size);
        background.setMinHeight(size);
        knob.setMinWidth(size / 2f);
        knob.setMinHeight(size / 2f);

        setSize(size, size);
    }

    public int getSize() {
        return size;
    }

    // The knob is drawn in the colour and the pad in a lighter shade of it.
    public void setJoystickColor(JoystickColor joystickColor) {
        Texture oldBackgroundTexture = backgroundTexture;
        Texture oldKnobTexture = knobTexture;

        backgroundTexture = createCircleTexture(128, joystickColor.color.cpy().lerp(Color.WHITE, 0.6f));
        knobTexture = createCircleTexture(64, joystickColor.color);

        background = new TextureRegionDrawable(new TextureRegion(backgroundTexture));
        knob = new TextureRegionDrawable(new TextureRegion(knobTexture));

        setStyle(new TouchpadStyle(background, knob));
        setJoystickSize(size);

        if (oldBackgroundTexture != null) {
            oldBackgroundTexture.dispose();
            oldKnobTexture.dispose();
        }
    }

    private static Texture createCircleTexture(int diameter, Color color) {
        Pixmap pixmap = new Pixmap(diameter, diameter, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillCircle(diameter / 2, diameter / 2, diameter / 2 - 1);

        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        return texture;
    }
}
