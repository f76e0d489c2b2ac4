package <?package_name?>;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * A Texture loaded from an internal file that also keeps where it is drawn; the generated code
 * sets x, y, width and height and passes them to SpriteBatch.draw.
 */
public class BaseTexture extends Texture {

    public float x;
    public float y;
    public float width;
    public float height;

    public BaseTexture(String path) {
        super(Gdx.files.internal(path));

        // Drawn at the image's own size until the code sets another.
        width = getWidth();
        height = getHeight();
    }
}
