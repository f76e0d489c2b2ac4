package com.miderel.gdx;

/**
 * A project shipped as a zip in the assets folder "projects"; its path is the zip's asset path.
 */
public class ExampleProject extends Project {
}
