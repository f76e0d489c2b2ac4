package <?package_name?>;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An Actor that draws an image from an internal file with its position, size, scale, rotation and
 * flip.
 */
public class BaseActor extends Actor {

    private Texture texture;
    private boolean flipX;
    private boolean flipY;

    public BaseActor(String path) {
        texture = new Texture(Gdx.files.internal(path));

        // Starts at the image's own size.
        setSize(texture.getWidth(), texture.getHeight());
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public boolean isFlipY() {
        return flipY;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, texture.getWidth(), texture.getHeight(),
                flipX, flipY);
    }
}
