package <?package_name?>;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Helpers the generated code calls.
 */
public class GdxUtil {

    /**
     * Cuts a sprite sheet from an internal file into columns x rows equal frames, read row by row
     * from the top left, and returns them as an Animation showing each frame for frameDuration
     * seconds.
     */
    public static Animation createAnimation(String path, int columns, int rows, float frameDuration) {
        Texture sheet = new Texture(Gdx.files.internal(path));
        TextureRegion[][] cells = TextureRegion.split(sheet, sheet.getWidth() / columns, sheet.getHeight() / rows);

        TextureRegion[] frames = new TextureRegion[columns * rows];
        int index = 0;

        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                frames[index++] = cells[row][column];
            }
        }

        return new Animation(frameDuration, frames);
    }
}
