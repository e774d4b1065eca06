/*
 * Numbers shader names from 1 in first-load order: the first new name gets 1, the next 2, and a
 * repeated name its earlier number.
 */
package game.board;

import java.util.HashMap;

/**
 * Stand-in for the GL renderer's shader store: nothing is compiled. Each name gets one shader
 * handle the first time it is loaded, and the same handle every time after.
 */
public class ShaderManager
{
    public static HashMap<String, Integer> shaders = new HashMap<String, Integer>();

    public static synchronized int load(String name)
    {
        Integer shader = shaders.get(name);
        if (shader == null)
        {
            shader = shaders.size()+1;
            shaders.put(name, shader);
        }
        return shader;
    }
}
