/*
 * Loads job images and their darkened small icons from one of three archives, lays both into a
 * draw list, and keeps up to four separately built sprites. loadJobs must succeed before
 * layoutSprites or setSprite read the job arrays, because those arrays are filled only there.
 * unloadJobs releases every loaded renderer, clears the counts and is the single path back to the
 * unloaded state. unlinkPalette runs the base teardown first and then unloadJobs.
 */
package unnamed;

public class JobSelection extends SceneBase {
    protected short jobCount;
    protected boolean loaded;
    protected short activeCount;
    protected SpriteSet playerSprites;

    public JobSelection() {
        loaded = false;
        activeCount = 0;
        playerSprites = new SpriteSet();
    }

    /**
     * Left-pads the digits with zeros up to width; for value 10, radix 16 and width 2, digits is
     * "a" and the result is "0a", while digits already at or over width get no padding.
     */
    public static String padNumber(int value, int radix, int width) {
        String digits = Integer.toString(value, radix);
        String result = "";
        for (int i = 0; i < width - digits.length(); i++) {
            result = result + "0";
        }
        return result + digits;
    }

    public Renderer3 getSprite(short index) {
        return playerSprites.sprites[index];
    }

    @Override
    public void unlinkPalette() {
        super.unlinkPalette();
        unloadJobs();
    }

    /**
     * The old sprite in this slot is faded and handed to DoubleBufferUtils with the 32-entry
     * iconSprites array before the slot is replaced by a new renderer built from
     * jobSprites[spriteIndex], which must already be loaded.
     */
    public void setSprite(short index, short spriteIndex) {
        if (playerSprites.sprites[index] != null) {
            playerSprites.sprites[index].fadeTo(1.0f);
            DoubleBufferUtils.addBuffer(iconSprites, 32, playerSprites.sprites[index]);
            playerSprites.sprites[index] = null;
        }
        playerSprites.sprites[index] = new Renderer3(playerSprites.jobSprites[spriteIndex], 3, 1, 3, 5121);
        playerSprites.sprites[index].onRefresh(1);
    }

    public void layoutSprites(ParticleSpawn[] spawns, short start, short count, DrawList drawList) {
        // Counts above 6 are rejected before anything is written to the draw list.
        if (count > 6) {
            Assert.check(false, "cJCommon::SetPlayerObj() over data_num");
            return;
        }
        // The first loop fills commands start to start+count-1 with job sprites 0 to count-1; for
        // start 2 and count 3 those are commands 2, 3 and 4, and the icon loop then fills commands
        // 5, 6 and 7, so spawns needs at least start+2*count entries.
        int index = start;
        int end;
        while (true) {
            end = start + count;
            if (index >= end) {
                break;
            }
            Renderer3[] jobSprites = playerSprites.jobSprites;
            int offset = index - start;
            drawList.addLayeredSprite(jobSprites[offset], playerSprites.jobTable, playerSprites.jobOffsets, spawns[index], 0, 0, index, true);
            drawList.getCommand(index).setTexture(playerSprites.jobSprites[offset]);
            drawList.getCommand(index).setClip(playerSprites.jobTable);
            drawList.getCommand(index).setBounds(playerSprites.jobOffsets);
            drawList.getCommand(index).setOffsetY(0);
            drawList.getCommand(index).clearUpdated();
            drawList.getCommand(index).useAdditiveMode();
            drawList.getCommand(index).markVisible();
            ++index;
        }
        int secondEnd = end + count;
        for (int k = end; k < secondEnd; ++k) {
            Renderer3[] jobIcons = playerSprites.jobIconSprites;
            int offset2 = k - end;
            drawList.addLayeredSprite(jobIcons[offset2], playerSprites.jobTable, playerSprites.jobOffsets, spawns[k], 0, 0, k, true);
            drawList.getCommand(k).setTexture(playerSprites.jobIconSprites[offset2]);
            drawList.getCommand(k).setClip(playerSprites.jobTable);
            drawList.getCommand(k).setBounds(playerSprites.jobOffsets);
            drawList.getCommand(k).setOffsetY(0);
            drawList.getCommand(k).clearUpdated();
            drawList.getCommand(k).useAdditiveMode();
            drawList.getCommand(k).markVisible();
        }
        // activeCount records how many job and icon pairs were just placed.
        activeCount = count;
    }

    public boolean loadJobs(short type, short count, short[] ids) {
        // type picks one of the three archive names and count is capped at 12; a failing check
        // asserts and returns false with nothing loaded.
        if (count <= 12 && type < 3) {
            String[] archiveNames = { "m_Job_Normal.pck", "m_Job_Change.pck", "Job_All.pck" };
            playerSprites.archive = Engine.getInstance().loadResource(3, archiveNames[type]);
            playerSprites.jobTable = Engine.getInstance().loadTexture(playerSprites.archive, "Job.oti");
            playerSprites.jobOffsets = Engine.getInstance().loadTexture(playerSprites.archive, "Job.aob");
            for (int i = 0; i < count; ++i) {
                new String();
                // Ids are written as at least two hex digits, so id 10 gives JOB0a.png and the
                // icon JOB0a_s.png.
                String name = "JOB" + padNumber(ids[i], 16, 2) + ".png";
                // One-element array used as an out parameter: the loader stores a size in it,
                // which is passed to the renderer and reused for the icon load.
                int[] offset = new int[1];
                StridedByteBuffer image = Engine.getInstance().loadBitmapWithSize(playerSprites.archive, name, offset, null);
                playerSprites.jobSprites[i] = new Renderer3(image, offset[0], 3, 1, 3);
                playerSprites.jobSprites[i].onRefresh(1);
                String iconName = "JOB" + padNumber(ids[i], 16, 2) + "_s.png";
                StridedByteBuffer icon = Engine.getInstance().loadBitmapWithSize(playerSprites.archive, iconName, offset, null);
                playerSprites.jobIconSprites[i] = new Renderer3(icon, offset[0], 3, 1, 3);
                // Icons are darkened by 70 brightness steps, unlike the full job images.
                playerSprites.jobIconSprites[i].adjustBrightness(-70);
            }
            loaded = true;
            jobCount = count;
            return true;
        }
        Assert.check(false, "cJCommon::LoadDataPlayerJob() over arg no");
        return false;
    }

    public void unloadJobs() {
        // Does nothing unless loadJobs succeeded, so repeated calls are harmless.
        if (loaded) {
            for (int i = 0; i < jobCount; ++i) {
                // The icon at the same index is released only when its job sprite is non-null,
                // keeping the two arrays cleared together.
                if (playerSprites.jobSprites[i] != null) {
                    playerSprites.jobSprites[i].fadeTo(1.0f);
                    playerSprites.jobSprites[i].release();
                    playerSprites.jobSprites[i] = null;
                    playerSprites.jobIconSprites[i].reloadFrame();
                    playerSprites.jobIconSprites[i].release();
                    playerSprites.jobIconSprites[i] = null;
                }
            }
            // The four slots filled by setSprite are released separately from the job arrays.
            for (int i = 0; i < 4; ++i) {
                if (playerSprites.sprites[i] != null) {
                    playerSprites.sprites[i].fadeTo(1.0f);
                    playerSprites.sprites[i].release();
                    playerSprites.sprites[i] = null;
                }
            }
            jobCount = 0;
            activeCount = 0;
            Engine.getInstance().setResourceLocked(playerSprites.archive, true);
            loaded = false;
        }
    }
}
