/*
 * Loads the shared entity texture once with nearest-neighbour filtering and cuts it into one 8 by
 * 8 SpriteSheet per type; getSheet wraps the stored sheet in a new EntitySpriteSheet each call.
 */
package rpc.entities;

import gnu.trove.map.hash.THashMap;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;

/* This class loads the entity sprite sheet and splits it into one sprite sheet per entity type. */

public class EntitySpriteLoader
{
    private Image entitySheet;
    private THashMap<String, SpriteSheet> spriteSheets = new THashMap();

    public EntitySpriteLoader() throws SlickException
    {
        entitySheet = new Image("res/entities/entities.png", false, GL11.GL_NEAREST);
        loadEntity(0, 0, "villager", 5);
        loadEntity(0, 1, "child", 5);
        loadEntity(0, 2, "slime", 5);
    }

    private void loadEntity(int posX, int posY, String type, int layers)
    {
        // Each type fills a 136-pixel row, width layers times 32, e.g. slime starts at y = 272.
        spriteSheets.put(type, new SpriteSheet(entitySheet.getSubImage(posX * 160, posY * 136, layers * 32, 136), 8, 8));
    }

    public EntitySpriteSheet getSheet(String type) throws SlickException
    {
        return new EntitySpriteSheet(spriteSheets.get(type));
    }
}
