package <?package_name?>;

import com.badlogic.gdx.Game;

/**
 * The game MainActivity starts. Every project has a MainScreen, which is shown first.
 */
public class GdxGame extends Game {

    @Override
    public void create() {
        setScreen(new MainScreen(this));
    }
}
