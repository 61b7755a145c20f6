/*
 * Singleton GLSurfaceView renderer that runs the frame loop. While running, each onDrawFrame polls
 * input, sends UPDATE and LATE_UPDATE to the app listener, runs update() (nodes, then cameras) and
 * sends DELETE. It then stops all audio and either draws the scene or steps a view rotation.
 * Cameras live both in objects, which sets draw order, and in the ten-entry slots array; setupView
 * creates a 3D camera and then a 2D camera. Nodes live in nodes and are attached to the SYSTEM_2D
 * camera when added. Removal nulls list entries and compacts later, so the loops skip nulls, and
 * everything owned by a Task can be removed together.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GraphicRenderer extends Node2 implements GLSurfaceView.Renderer
{
    public static enum SlotType {
        SYSTEM_3D,
        SYSTEM_2D,
        USER_1,
        USER_2,
        USER_3,
        USER_4,
        USER_5,
        USER_6,
        USER_7,
        USER_8,
        NUM,
        NONE
    }

    /**
     * One RenderState is shared by every camera's draw call; drawScene resets its blend and depth
     * flags before each camera.
     */
    private RenderState renderState = null;

    /**
     * Cameras in draw order. It is sorted ascending only when CameraRenderer reports a redraw, and
     * it can hold nulls until compacted.
     */
    private NodeList2 objects = new NodeList2();
    /**
     * Indexed by SlotType ordinal. addObject fills the first empty entry, so the two cameras from
     * setupView land in SYSTEM_3D and SYSTEM_2D.
     */
    private CameraRenderer[]  slots = new CameraRenderer[SlotType.NUM.ordinal()];

    /**
     * Registered GraphicEntity nodes. Removal nulls entries in place, which keeps indexes stable
     * while a loop runs, so every loop over this list skips nulls.
     */
    private NodeList2 nodes = new NodeList2();

    private GLSurfaceView glView = null;

    /**
     * Viewport, clearing and flushing all go through this DisplayManager, which initPipeline
     * fetches.
     */
    public DisplayManager pipeline;

    private Handler      handler = null;

    /**
     * True only while drawScene runs.
     */
    private boolean drawing;

    /**
     * drawScene resets this to -1 at the start of each drawn frame.
     */
    private int layer;

    /**
     * Locations in the single shader program. onSurfaceCreated fills them and the getters expose
     * them; they stay 0 until then.
     */
    private int positionLocation;
    private int uvLocation;
    private int textureLocation;
    private int alphaLocation;
    private int texUsedLocation;
    private int maskUsedLocation = 0;
    private int grayscaleLocation;
    private int texMultipleLocation;
    private int orthoMatrixLocation;
    private int colorLocation;
    private int translateLocation;
    private int rotateLocation;
    private int scaleLocation;

    /**
     * Created on the first getInstance call and set to null again by destroyInstance.
     */
    private static GraphicRenderer instance;

    private boolean shaderReady;

    /**
     * Gates onDrawFrame and requestRender. onPause and stop clear it, and onResume sets it again.
     */
    private boolean running;

    /**
     * True only while the body of onDrawFrame runs; isRendering exposes it.
     */
    private boolean rendering;

    /**
     * Set on the frame a view rotation begins. The next frame ends the rotation instead of
     * drawing, so a rotation spans two frames with no drawScene.
     */
    private boolean switchPending;

    /**
     * Millisecond sums over a window of 30 frames; onDrawFrame logs them as per-frame averages and
     * then resets them.
     */
    private long taskTime;
    private long graphicTime;
    private long renderTime;
    private long updateTime;
    private long totalTime;
    private int frameCount;

    /**
     * Only getInstance can construct the renderer. setupView runs last because it needs the
     * RenderState and flags set above before it creates the view and the cameras.
     */
    private GraphicRenderer()
    {
        drawing = false;

        setTag( "Graphic" );

        renderState = new RenderState();

        switchPending = false;
        running = true;
        rendering = false;

        setupView();
    }

    private void setupView()
    {
        // Requires AppController's activity to exist already; setContentView below makes this view
        // the activity's whole content.
        glView = new GLSurfaceView( AppController.getContext().getActivity() );
        // Requests an OpenGL ES 2.0 context, which the GLES20 shader code in onSurfaceCreated
        // needs.
        glView.setEGLContextClientVersion( 2 );

        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil buffer.
        glView.setEGLConfigChooser( 8, 8, 8, 8, 16, 0 );

        glView.setRenderer( this );

        // The view draws when requestRender asks for a frame rather than continuously.
        glView.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );

        AppController.getContext().getActivity().setContentView( glView );

        initPipeline();
        initTextures();
        initBuffers();
        initStates();
        initCaches();

        // Clearing every slot first makes addObject below take SYSTEM_3D for the first camera and
        // SYSTEM_2D for the second.
        for( int i = 0; i < SlotType.NUM.ordinal(); ++i )
        {
            slots[i] = null;
        }

        CameraState objState;

        objState                               = new CameraState();

        objState.drawMode                      = CameraRenderer.DrawMode.DRAW_3D;
        objState.viewRect                      = new Rect4( -320.0f, 568.0f, 320.0f, -568.0f );

        objState.nearZ                         = 0.001f;
        objState.cameraZ                       = 0.0f;
        objState.farZ                          = 500.0f;

        objState.flags                         = 1;

        objState.zoom                          = 45.0f;
        objState.scale                         = 20.0f;
        objState.rotateY                       = 0.0f;
        objState.offsetY                       = 0.0f;

        objState.eye                           = new Vec3( 0.0f, 0.0f, 0.0f );
        objState.up                            = new Vec3( 0.0f, 1.0f, 0.0f );

        // addObject records Task.current() as this camera's owner. A camera with no owner is
        // finished on update only in USER slots, and this one sits in a system slot.
        addObject( new CameraRenderer( objState ) );

        objState                               = new CameraState();

        // This camera goes into the next free slot, SYSTEM_2D, and addNode attaches every node to
        // it.
        objState.drawMode                      = CameraRenderer.DrawMode.DRAW_2D;
        objState.viewRect                      = new Rect4( -320.0f, 568.0f, 320.0f, -568.0f );

        objState.nearZ                         = -500.0f;
        objState.cameraZ                       = -500.0f;
        objState.farZ                          = 500.0f;

        objState.flags                         = 0;

        objState.zoom                          = 0.8f;
        objState.scale                         = 1.0f;
        objState.rotateY                       = 0.0f;
        objState.offsetY                       = 0.0f;

        objState.eye                           = new Vec3( 0.0f, 0.0f, 0.0f );
        objState.up                            = new Vec3( 0.0f, 1.0f, 0.0f );

        addObject( new CameraRenderer( objState ) );
    }

    private void initBuffers()
    {

    }

    private void initPipeline()
    {
        pipeline = DisplayManager.getInstance();
    }

    private void initStates()
    {

    }

    private void initCaches()
    {

    }

    private void initTextures()
    {

    }

    /**
     * Calls onRemove on every remaining node and then sets both lists to null. destroyInstance
     * therefore clears instance, so the next getInstance builds a fresh renderer.
     */
    private void destroy()
    {
        int                num;
        GraphicEntity      node;

        num = nodes.size();

        for ( int i = 0; i < num; i++)
        {
            node = (GraphicEntity) nodes.get( i );

            if( node == null )
            {
                continue;
            }

            node.onRemove();
        }

        nodes          = null;
        objects        = null;

        releaseStates();
        releaseCaches();
        releaseBuffers();
        releaseTextures();
        releaseHandlers();

        // Hands the view's own SurfaceHolder to surfaceDestroyed as the last release step, after
        // every other release call.
        glView.surfaceDestroyed( glView.getHolder() );

        System.gc();
    }

    private void releaseHandlers()
    {

    }

    private void releaseTextures()
    {

    }

    private void releaseBuffers()
    {

    }

    private void releaseCaches()
    {

    }

    private void releaseStates()
    {

    }

    /**
     * Compacts objects if any entry is null, then walks every slot. A finished camera is removed,
     * and an ownerless camera in a USER slot is marked finished and so is removed on the following
     * update. Every other camera animates. The list is re-sorted only when CameraRenderer reports
     * a pending redraw.
     */
    private void updateObjects()
    {
        boolean bght = false;

        int                 num;
        CameraRenderer      object;
        CameraRenderer      mainObject;

        num = objects.size();

        // This loop only detects whether any null entry exists, so compact runs at most once per
        // update.
        for ( int i = 0; i < num; i++ )
        {
            object = (CameraRenderer) objects.get( i );

            if( object == null )
            {
                bght = true;

                continue;
            }
        }

        if( bght == true )
        {
            objects.compact();
        }

        for ( int i = 0; i < SlotType.NUM.ordinal(); i++ )
        {
            // EnumUtil turns the index back into its SlotType so that getSlot can be reused.
            mainObject = getSlot( EnumUtil.getEnumConstant( SlotType.class, i ));

            if(mainObject != null)
            {
                if(mainObject.isFinished())
                {
                    // Passing compact true clears the slot and compacts objects at once.
                    removeObject(mainObject, true);
                }
                else
                {
                    // The system slots are exempt: an ownerless camera at index 0 still animates,
                    // while one at index 2 (USER_1) is finished here and removed on the next
                    // update.
                    if((mainObject.getOwner() == null) && (i >= SlotType.USER_1.ordinal()))
                    {
                        mainObject.markFinished();
                    }
                    else
                    {
                        mainObject.animate();
                    }
                }
            }
        }

        if( CameraRenderer.takeRedrawFlag())
        {
            objects.sort( NodeList2.SortOrder.ASCENDING );
        }
    }

    /**
     * Makes three passes with one size. First onUpdate2 runs on attached nodes, then onPostUpdate
     * runs on all non-null nodes and is timed into updateTime. The last pass removes finished or
     * ownerless nodes. Removal only nulls entries during the loop, so indexes stay stable, and the
     * list is compacted once at the end.
     */
    private void updateNodes()
    {
        int                 num;
        GraphicEntity       node;
        long                t1,t2;
        boolean             bjob;

        // num is read once and reused by all three passes, which works because removal nulls
        // entries instead of shifting them.
        num = nodes.size();

        for ( int i = 0; i < num; i++)
        {
            node = (GraphicEntity) nodes.get( i );

            if( node == null )
            {
                continue;
            }

            // A detached node skips onUpdate2, but it still gets onPostUpdate and can still be
            // removed below.
            if( node.isDetached() )
            {
                continue;
            }

            node.onUpdate2();
        }

        t1 = System.currentTimeMillis();

        for ( int i = 0; i < num; i++)
        {
            node = (GraphicEntity) nodes.get( i );

            if( node == null )
            {
                continue;
            }

            node.onPostUpdate();
        }

        t2 = System.currentTimeMillis();

        updateTime += t2-t1;

        bjob = false;

        for ( int i = 0; i < num; i++)
        {
            node = (GraphicEntity) nodes.get( i );

            if( node == null )
            {
                continue;
            }

            // A node with no owner is dropped here too, for example one added while Task.current()
            // returned null.
            if(node.isFinished() || (node.getOwner() == null))
            {
                removeNode(node, false);

                bjob = true;
            }
        }

        if( bjob )
        {
            nodes.compact();
        }
    }

    /**
     * Marks drawing, resets the layer, then applies the viewport and clears the buffer. It draws
     * every camera in objects order with the shared RenderState and flushes the pipeline at the
     * end.
     */
    private void drawScene()
    {
        drawing = true;

        setLayer( -1 );

        pipeline.applyViewport();
        pipeline.clearBuffer();

        int             num;
        CameraRenderer  object;

        num = objects.size();

        for ( int i = 0; i < num; i++)
        {
            // Blend and depth are switched off before each camera so that no camera inherits the
            // previous camera's settings.
            renderState.enableBlend = false;
            renderState.enableDepth = false;

            object = (CameraRenderer) objects.get( i );

            object.draw( renderState );
        }

        pipeline.flush();

        drawing = false;
    }

    public static GraphicRenderer getInstance()
    {
        if( instance == null )
        {
            instance = new GraphicRenderer();
        }

        return instance;
    }

    /**
     * A second call finds instance null and only assigns null again.
     */
    public static synchronized void destroyInstance()
    {
        GraphicRenderer renderer = instance;

        if( renderer != null )
        {
            renderer.destroy();
        }

        instance = null;
    }

    /**
     * Compares owners by reference, unlike removeNodesOf, which uses equals. Each match is cleared
     * from its slot and nulled in objects through removeObject, and the list is compacted once at
     * the end if asked.
     */
    private void removeOwned( Task owner, boolean compact )
    {
        int             num;
        CameraRenderer  object;

        num = objects.size();

        for ( int i = 0; i < num; i++)
        {
            object = (CameraRenderer) objects.get( i );

            if(object.getOwner() == owner)
            {
                removeObject( object, false);
            }
        }

        if( compact )
        {
            objects.compact();
        }
    }

    /**
     * Skips nulls and ownerless nodes and removes each node whose owner equals the given Task,
     * compacting once at the end if asked.
     */
    private void removeNodesOf( Task owner, boolean compact )
    {
        int             num;

        GraphicEntity   node;

        num = nodes.size();

        for ( int i = 0; i < num; i++)
        {
            node = (GraphicEntity) nodes.get( i );

            if( node == null )
            {
                continue;
            }

            if((node.getOwner() != null) && node.getOwner().equals( owner ))
            {
                removeNode(node, false );
            }
        }

        if(compact)
        {
            nodes.compact();
        }
    }

    /**
     * Detaches the node from every camera it is slotted into, calls onRemove and nulls its entry
     * in nodes. With compact false the caller must compact later, as updateNodes and removeNodesOf
     * do.
     */
    private void removeNode( GraphicEntity node, boolean compact )
    {
        for( int i = 0; i < GraphicEntity.NodeSlot.NUM.ordinal(); ++i )
        {
            CameraRenderer obj = node.getSlot( EnumUtil.getEnumConstant( GraphicEntity.NodeSlot.class, i ));

            if( obj != null )
            {
                obj.removeNode( node );
            }
        }

        node.onRemove();

        nodes.nullify( node );

        if( compact )
        {
            nodes.compact();
        }
    }

    public CameraRenderer getSlot(SlotType slot_type)
    {
        return slots[slot_type.ordinal()];
    }

    /**
     * Puts the camera into the first empty slot with Task.current() as its owner and appends it to
     * objects. When all ten slots are full it returns null, and the camera is neither listed nor
     * given an owner.
     */
    public CameraRenderer addObject(CameraRenderer obj)
    {
        for(int i = 0; i < SlotType.NUM.ordinal(); ++i)
        {
            CameraRenderer object = getSlot( EnumUtil.getEnumConstant( SlotType.class, i ) );

            if( object == null )
            {
                slots[i] = obj;
                slots[i].setOwner(Task.current());
                objects.add(obj);
                return obj;
            }
        }

        return null;
    }

    /**
     * A null owner means the current task. The node is appended and then attached to the SYSTEM_2D
     * camera, which registers it there and marks that camera for re-sort.
     */
    public GraphicEntity addNode( GraphicEntity node, Task owner )
    {
        if(owner == null)
        {
            node.setOwner(Task.current());
        }
        else
        {
            node.setOwner(owner);
        }

        nodes.add( node );

        node.setMain(getSlot(SlotType.SYSTEM_2D));

        return node;
    }

    public AnimationSprite addSprite( AnimationSprite node )
    {
        return addSprite( node, null );
    }

    public AnimationSprite addSprite( AnimationSprite node, Task owner )
    {
        AnimationSprite sprite = (AnimationSprite) addNode( node, owner );

        // Repeats the setMain that addNode already made, so setSlot sees the same renderer and
        // returns early without another effect.
        sprite.setMain( getSlot( SlotType.SYSTEM_2D ) );

        return sprite;
    }

    public Sprite addImage(Sprite node)
    {
        return addImage(node, null);
    }

    public Sprite addImage(Sprite node, Task owner)
    {
        Sprite image = (Sprite) addNode(node, owner);

        image.setMain(getSlot(SlotType.SYSTEM_2D));

        return image;
    }

    public TextRenderer2 addShape( TextRenderer2 node )
    {
        return addShape( node, null );
    }

    public TextRenderer2 addShape( TextRenderer2 node, Task owner )
    {
        TextRenderer2 shape = (TextRenderer2) addNode( node, owner );

        shape.setMain( getSlot( SlotType.SYSTEM_2D ) );

        return shape;
    }

    public void setLayer(int layer)
    {
        this.layer = layer;
    }

    /**
     * Removes the nodes first and the cameras second, compacting each list once.
     */
    public void removeOwner(Task owner)
    {
        removeNodesOf(owner, true);
        removeOwned(owner, true);
    }

    /**
     * Clears every slot that holds this camera, not just the first one, and then nulls its entry
     * in objects.
     */
    public void removeObject( CameraRenderer node, boolean compact )
    {
        for(int i = 0; i < SlotType.NUM.ordinal(); ++i)
        {
            if (getSlot( EnumUtil.getEnumConstant( SlotType.class, i) ) == node)
            {
                slots[i] = null;
            }
        }

        objects.nullify(node);

        if(compact)
        {
            objects.compact();
        }
    }

    public void removeSprite( AnimationSprite node, boolean compact )
    {
        removeNode( node, compact );
    }

    public void removeImage(Sprite node, boolean compact)
    {
        removeNode(node, compact);
    }

    public void removeShape(TextRenderer2 node, boolean compact)
    {
        removeNode(node, compact);
    }

    /**
     * These single-argument forms compact at once on each call; the two-argument forms let a
     * caller put compaction off until a batch of removals is done.
     */
    public void removeSprite( AnimationSprite node )
    {
        removeSprite( node, true );
    }

    public void removeImage(Sprite node)
    {
        removeImage(node, true);
    }

    public void removeShape( TextRenderer2 node )
    {
        removeShape( node, true );
    }

    public int getLayer()
    {
        return layer;
    }

    public void update()
    {
        updateNodes();
        updateObjects();
    }

    /**
     * Ignored while paused or stopped; the view draws only when frames are requested.
     */
    public void requestRender()
    {
        if(running)
        {
            glView.requestRender();
        }
    }

    /**
     * Sets running again only if the view exists; frames then resume on the next requestRender.
     */
    public void onResume()
    {
        logInfo("OnResume");

        if(glView != null)
        {
            running = true;
        }
    }

    public void onPause()
    {
        logInfo("OnPause");

        if(glView != null)
        {
            running = false;
        }
    }

    public boolean isRendering()
    {
        return rendering;
    }

    public int getNodeCount()
    {
        return nodes.size();
    }

    public int getPositionLocation()
    {
        return positionLocation;
    }

    public int getUvLocation()
    {
        return uvLocation;
    }

    public int getTextureLocation()
    {
        return textureLocation;
    }

    public int getAlphaLocation()
    {
        return alphaLocation;
    }

    public int getTexUsedLocation()
    {
        return texUsedLocation;
    }

    public int getMaskUsedLocation()
    {
        return maskUsedLocation;
    }

    public int getGrayscaleLocation()
    {
        return grayscaleLocation;
    }

    public int getTexMultipleLocation()
    {
        return texMultipleLocation;
    }

    public int getOrthoMatrixLocation()
    {
        return orthoMatrixLocation;
    }

    public int getColorLocation()
    {
        return colorLocation;
    }

    public int getTranslateLocation()
    {
        return translateLocation;
    }

    public int getRotateLocation()
    {
        return rotateLocation;
    }

    public int getScaleLocation()
    {
        return scaleLocation;
    }

    /**
     * GL's default texture object, 0, which no loaded texture uses.
     */
    public int defaultTexture()
    {
        return 0;
    }

    /**
     * Always binds to texture unit 0.
     */
    public void bindTexture(int textureId)
    {
        GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureId );
    }

    public boolean isShaderReady()
    {
        return shaderReady;
    }

    /**
     * Unlike onPause, this clears running without checking glView.
     */
    public void stop()
    {
        running = false;
    }

    /* ===== 回调 =================================================================================================== */

    @Override
    public synchronized void onDrawFrame( GL10 gl )
    {
        // Synchronized on the renderer. While it is not running the whole frame is skipped,
        // including input polling and task updates.
        if(running)
        {
            rendering = true;

            long                t1,t2,t3,t4,t5,t6;

            DisplayManager.Side     dst_side;
            DisplayManager.Side     src_side;

            t1 = System.currentTimeMillis();

            // Input is polled before the listener's UPDATE so tasks work with this frame's input
            // state.
            if( AppController.inputManager != null )
            {
                AppController.inputManager.update();
            }

            t2 = System.currentTimeMillis();

            if( AppController.getListener() != null )
            {
                AppController.getListener().handleEvent( Task.EventType.UPDATE );
                AppController.getListener().handleEvent( Task.EventType.LATE_UPDATE );
            }

            t3 = System.currentTimeMillis();

            update();

            t4 = System.currentTimeMillis();

            // DELETE runs after the node and camera updates and before drawing, so anything
            // removed here never reaches this frame's drawScene.
            if( AppController.getListener() != null )
            {
                AppController.getListener().handleEvent( Task.EventType.DELETE );
            }

            if( AppController.audioManager != null )
            {
                AppController.audioManager.stopAll();
            }

            t5 = System.currentTimeMillis();

            pipeline.clearScreen();

            dst_side = AppController.getEnterTransition();
            src_side = AppController.getExitTransition();

            // Frame N: the sides differ, so the exit side becomes the enter side and the rotation
            // begins with it. Frame N+1: switchPending is set, so the rotation ends with the exit
            // side read this frame and switchPending clears. drawScene runs again from frame N+2
            // if the sides then match.
            if( switchPending )
            {
                AppController.onViewRotationEnd(src_side);

                switchPending = false;
            }
            else
            {
                if( src_side != dst_side )
                {
                    switchPending = true;

                    AppController.setExitTransition( dst_side );

                    AppController.onViewRotationBegin( dst_side );
                }
                else
                {
                    drawScene();
                }
            }

            t6 = System.currentTimeMillis();

            // Frames 1..30 add their times and raise frameCount to 30. Frame 31 logs their
            // averages, resets, and then adds its own times, so every logged window covers 30
            // frames. The Graphic split shows the non-post-update part first and the post-update
            // part second.
            if( frameCount >= 30 )
            {
                logInfo("All:[%dms] / Task:[%dms] / Graphic:[%dms(%dms:%dms)] / Render:[%dms]", totalTime/30, taskTime/30, graphicTime/30, graphicTime/30 - updateTime/30, updateTime/30, renderTime/30);

                totalTime = 0;
                taskTime = 0;
                graphicTime = 0;
                renderTime = 0;
                updateTime = 0;

                frameCount = 0;
            }

            totalTime += t6-t1;
            // Covers only the UPDATE and LATE_UPDATE dispatch. Input polling, DELETE and stopping
            // audio count toward totalTime alone.
            taskTime += t3-t2;
            graphicTime += t4-t3;
            // Covers screen clearing, the rotation step and drawScene.
            renderTime += t6-t5;

            frameCount++;

            rendering = false;
        }
    }

    /**
     * Only logs. The width and height go unused, and drawScene sets the viewport through
     * pipeline.applyViewport.
     */
    @Override
    public void onSurfaceChanged( GL10 gl, int width, int height )
    {
        logInfo("onSurfaceChanged");
    }

    /**
     * Runs on the GL thread each time a surface and context are created. It builds the one shader
     * program, caches its locations and makes it current; shaderReady is set first.
     */
    @Override
    public void onSurfaceCreated( GL10 gl, EGLConfig config )
    {
        shaderReady = true;

        String shader = null;

        int vertexShader       = GLES20.glCreateShader( GLES20.GL_VERTEX_SHADER );
        int fragementShader    = GLES20.glCreateShader( GLES20.GL_FRAGMENT_SHADER );
        int shaderProgram      = GLES20.glCreateProgram();

        /* ===== Vertex =================================================================================================================== */

        shader =
                "uniform mat4 u_OrthoMatrix;" +
                "attribute vec4 a_Position;" +
                "attribute vec2 a_Translate;" +
                "attribute vec3 a_Rotate;" +
                "attribute vec2 a_Scale;" +
                "attribute vec2 a_UV;" +
                "attribute vec4 a_Color;" +
                "varying vec2 v_UV;" +
                "varying vec4 v_Color;" +

                /* ===== main ==================================== */

                "void main()" +
                "{" +

                "mat4 scaleMatrix = mat4( 1.0 );" +

                "scaleMatrix[ 0 ].x = a_Scale.x;" +
                "scaleMatrix[ 1 ].y = a_Scale.y;" +

                "mat4  angleMatrixX = mat4( 1.0 );" +
                "float thetaX        = radians( a_Rotate.x );" +
                "float cX            = cos( thetaX );" +

                "angleMatrixX[ 1 ].y = cX;" +
                "angleMatrixX[ 2 ].z = cX;" +

                "mat4  angleMatrixY = mat4( 1.0 );" +
                "float thetaY        = radians( a_Rotate.y );" +
                "float cY            = cos( thetaY );" +

                "angleMatrixY[ 0 ].x = cY;" +
                "angleMatrixY[ 2 ].z = cY;" +

                "mat4  angleMatrixZ = mat4( 1.0 );" +
                "float thetaZ        = radians( a_Rotate.z );" +
                "float sZ            = sin( thetaZ );" +
                "float cZ            = cos( thetaZ );" +

                "angleMatrixZ[ 0 ].x = cZ;" +
                "angleMatrixZ[ 0 ].y = sZ;" +
                "angleMatrixZ[ 1 ].x = -sZ;" +
                "angleMatrixZ[ 1 ].y = cZ;" +

                "mat4 translateMatrix = mat4( 1.0 );" +

                "translateMatrix[ 3 ].x = a_Translate.x;" +
                "translateMatrix[ 3 ].y = a_Translate.y;" +
                "translateMatrix[ 3 ].z = 0.0;" +

                "gl_Position = translateMatrix * ( angleMatrixX * angleMatrixY * angleMatrixZ ) * scaleMatrix * a_Position * u_OrthoMatrix;" +

                "v_Color     = a_Color;" +
                "v_UV        = a_UV;" +

                "}";

        // gl_Position is translate × rotation × scale × a_Position × u_OrthoMatrix. With
        // a_Position on the left of the ortho matrix, GLSL treats it as a row vector in that
        // product. With a_Rotate.z at 90, sZ is 1 and cZ is 0, so (x, y) maps to (-y, x).
        GLES20.glShaderSource         ( vertexShader, shader );
        GLES20.glCompileShader        ( vertexShader );

        /* ===== Fragement ================================================================================================================ */

        shader =
                "precision mediump float;" +

                /* ===== uniform ================================ */

                "uniform   sampler2D u_Texture;" +
                "uniform   sampler2D u_Alpha;" +
                "uniform   bool      u_MaskUsed;" +
                "uniform   bool      u_TexUsed;" +
                "uniform   bool      u_Grayscale;" +
                "uniform   bool      u_TexMultiple;" +

                /* ===== varying ================================ */

                "varying   vec2      v_UV;" +
                "varying   vec4      v_Color;" +

                /* ===== main ================================ */

                "void main()" +
                "{" +

                "if( u_TexUsed ){" +
                "vec4 color = texture2D( u_Texture, v_UV );" +
                "vec4 mask  = texture2D( u_Alpha, v_UV );" +

                "if( u_MaskUsed ){" +
                "float a = mask.a;" +

                "if( u_Grayscale ){" +
                "a = mask.g;" +
                "}" +

                "if( u_TexMultiple ){" +
                "gl_FragColor = color * v_Color * a;" +
                "}" +
                "else{" +
                "gl_FragColor = vec4( color.r, color.g, color.b, color.a * a ) * vec4( v_Color.r, v_Color.g, v_Color.b, v_Color.a * a );" +
                "}" +
                "}" +
                "else{" +
                "gl_FragColor = color * v_Color * color.a;" +
                "}" +
                "}" +
                "else{" +
                "gl_FragColor = v_Color;" +
                "}" +
                "}";

        // If u_TexUsed is false, the output is the vertex colour. With a texture and a mask, a is
        // the mask's alpha, or its green channel under u_Grayscale. With u_TexMultiple, a scales
        // the whole product; without it, a scales both alphas, so a mask of 0.5 gives alpha ×
        // 0.25. Without a mask, the texture colour times v_Color is multiplied again by the
        // texture's own alpha.
        GLES20.glShaderSource         ( fragementShader, shader );
        GLES20.glCompileShader        ( fragementShader );

        /* ===== shader ================================ */

        GLES20.glAttachShader         ( shaderProgram, vertexShader );
        GLES20.glAttachShader         ( shaderProgram, fragementShader );
        GLES20.glLinkProgram          ( shaderProgram );

        /* ===== Binding ================================ */

        positionLocation     = GLES20.glGetAttribLocation ( shaderProgram, "a_Position" );
        colorLocation        = GLES20.glGetAttribLocation ( shaderProgram, "a_Color" );
        orthoMatrixLocation  = GLES20.glGetUniformLocation( shaderProgram, "u_OrthoMatrix" );

        uvLocation           = GLES20.glGetAttribLocation ( shaderProgram, "a_UV" );
        textureLocation      = GLES20.glGetUniformLocation( shaderProgram, "u_Texture" );
        alphaLocation        = GLES20.glGetUniformLocation( shaderProgram, "u_Alpha" );
        texUsedLocation      = GLES20.glGetUniformLocation( shaderProgram, "u_TexUsed" );
        maskUsedLocation     = GLES20.glGetUniformLocation( shaderProgram, "u_MaskUsed" );
        grayscaleLocation    = GLES20.glGetUniformLocation( shaderProgram, "u_Grayscale" );
        texMultipleLocation  = GLES20.glGetUniformLocation( shaderProgram, "u_TexMultiple" );

        translateLocation    = GLES20.glGetAttribLocation ( shaderProgram, "a_Translate" );
        rotateLocation       = GLES20.glGetAttribLocation ( shaderProgram, "a_Rotate" );
        scaleLocation        = GLES20.glGetAttribLocation ( shaderProgram, "a_Scale" );

        // Leaves this program current for all later draws; no other program is created here.
        GLES20.glUseProgram           ( shaderProgram );
    }
}
