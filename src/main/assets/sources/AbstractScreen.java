package <?package_name?>;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

/**
 * Base class of every generated screen. The generated lifecycle methods call through super first.
 */
public abstract class AbstractScreen implements Screen {

    private Game game;
    private boolean paused;

    public AbstractScreen(Game game) {
        this.game = game;
    }

    // Used by the setScreen block: getGame().setScreen(new OtherScreen(getGame())).
    public Game getGame() {
        return game;
    }

    // True between pause() and resume().
    public boolean isPaused() {
        return paused;
    }

    // Generated screens call this first and then draw their textures and stage, so each frame
    // starts from a cleared screen (in the colour of the last glClearColor).
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void dispose() {
    }
}
