/*
 * Manages fixed-size tables of Renderer3 slots in which null marks a free slot, and picks font
 * files for a text renderer by the current level. releaseBuffers logs, releases and nulls every
 * filled slot below max, so a cleared table can be refilled by addBuffer, which puts a buffer into
 * the first null slot. loadLocalizedFont appends a two-letter suffix chosen by
 * LevelState.getLevel() to base before loading.
 */
package unnamed;

public class DoubleBufferUtils {
    public static void releaseBuffers(Renderer3[] ppTbl, int max)
    {
        int i;
        // Only indices below max are scanned, and max must not exceed the array length or the
        // indexing throws.
        for(i = 0; i < max ; i++ )
        {
            if(ppTbl[i] != null)
            {
                DiagnosticLog.log("DblBufDel " + i + ":" + ppTbl[i] + "\n" );
                ppTbl[i].release();
                ppTbl[i] = null;
            }
        }
    }

    public static void addBuffer( Renderer3[] ppTbl, int max, Renderer3 ppBuf )
    {
        int i;
        for( i=0 ; i<max ; i++ )
        {
            if( ppTbl[ i ] == null ) {
                ppTbl[ i ] = ppBuf;
                break;
            }
        }
        // i reaches max only when the loop finds no free slot; the buffer is then dropped and only
        // logged.
        if( i >= max ) {
            DiagnosticLog.log( "SetDblBufDel over max \n" );
        }
    }


    public static boolean loadLocalizedFont(TextRenderer handle, String base, String[] files, short lang) {
        String packagePath = "";
        String texturePath = "";
        String fifPath = "";
        // Level 2 with base "fm_save_load" gives fm_save_loadUS.pck, .png and .fif. For a level
        // outside 0 to 5 the paths keep their initial values and the load is still attempted.
        switch( LevelState.getLevel() ){
            case 0:
               packagePath = base + "J1.pck";
               texturePath = base + "J1.png";
               fifPath = base + "J1" + ".fif";
               break;
            case 1:
                packagePath = base + "J2.pck";
                texturePath = base + "J2.png";
                fifPath = base + "J2" + ".fif";
                break;
            case 2:
                packagePath = base + "US.pck";
                texturePath = base + "US.png";
                fifPath = base + "US" + ".fif";
                break;
            case 3:
                packagePath = base + "Fr.pck";
                texturePath = base + "Fr.png";
                fifPath = base + "Fr" + ".fif";
                break;
            case 4:
                packagePath = base + "Kt.pck";
                texturePath = base + "Kt.png";
                fifPath = base + "Kt" + ".fif";
                break;
            case 5:
                packagePath = base + "Ht.pck";
                texturePath = base + "Ht.png";
                fifPath = base + "Ht" + ".fif";
                break;
            default: break;
        }

        return handle.loadResources(3, packagePath,
                        texturePath, fifPath, files, lang);
    }

}
