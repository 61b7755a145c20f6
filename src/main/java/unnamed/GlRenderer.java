/*
 * Wraps one static OpenGL ES 1.x context behind static methods, so setGl must run before any
 * method that touches the shared gl field. Vertex data reach GL through drawArrays and
 * drawBuffered. They decode a packed flags word against the vertexFormats table to find each
 * attribute's type and size, point the client arrays at one interleaved buffer and load either the
 * orthographic matrix or the stored projection, view and texture matrices. They then draw and
 * restore the matrix stacks. Scratch memory comes from a bump allocator over one 512 KiB buffer
 * that resetViewport rewinds, and texture uploads are staged in a lazily created 1 MiB direct
 * buffer.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GlRenderer {
	/**
	 * Null until setGl is called, so a GL-calling method used earlier ends in a
	 * NullPointerException.
	 */
	private static GL10 gl = null;

	/**
	 * Surface size in pixels; the viewport and scissor methods centre their scaled rectangles
	 * inside it.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float scale;
	private static float defaultScale;

	private static boolean drawing = false;
	/**
	 * Packed with red in the low byte and alpha in the top byte, as setClearColor decodes it, so
	 * 0xFF000000 is opaque black.
	 */
	private static int frameClearColor = 0xFF000000;
	private static float rotation;
	private static String label;
	/**
	 * Raised once per drawArrays call and once per batch in drawBuffered; only resetDrawCount
	 * zeroes it.
	 */
	private static int drawCount = 0;
	/**
	 * Net number of texture names made by genTexturesAt minus those removed by deleteTexturesAt.
	 */
	private static int textureCount = 0;
	/**
	 * Next free byte of dynamicBuffer for allocateBuffer.
	 */
	private static int bufferOffset = 0x00000000;
	private static BufferCursor dynamicBuffer;
	private static int dynamicBufferSize;
	private static ByteBuffer directBuffer;

	/**
	 * Row 0 is texture coordinates, row 1 colour, row 2 normals and rows 3 to 6 positions with 3,
	 * 2, 1 or 4 components. A two-bit flag field picks a column holding the GL type and the
	 * attribute's byte size. Column 0 means the attribute is absent, and its size of 0 keeps it
	 * out of the stride.
	 */
	private static final int[][][] vertexFormats = {
		{{0,0},{GL10.GL_BYTE,2},{GL10.GL_SHORT,4},{GL10.GL_FLOAT,8},{0,0}},
		{{0,0},{GL10.GL_UNSIGNED_BYTE,4},{GL10.GL_UNSIGNED_BYTE,4},{GL10.GL_UNSIGNED_BYTE,4},{GL10.GL_UNSIGNED_BYTE,4}},
		{{0,0},{GL10.GL_BYTE,3},{GL10.GL_SHORT,6},{GL10.GL_FLOAT,12},{0,0}},
		{{0,0},{GL10.GL_BYTE,3},{GL10.GL_SHORT,6},{GL10.GL_FLOAT,12},{0,0}},
		{{0,0},{GL10.GL_BYTE,2},{GL10.GL_SHORT,4},{GL10.GL_FLOAT,8},{0,0}},
		{{0,0},{GL10.GL_BYTE,1},{GL10.GL_SHORT,2},{GL10.GL_FLOAT,4},{0,0}},
		{{0,0},{GL10.GL_BYTE,4},{GL10.GL_SHORT,8},{GL10.GL_FLOAT,16},{0,0}}
	};
	/**
	 * Component count for glVertexPointer, indexed by the same size field that picks position row
	 * 3 + size, so the counts match the byte sizes in those rows.
	 */
	private static final int[] vertexSizes = {3,2,1,4};

	private static Mat4 projectionMatrix = new Mat4();
	private static Mat4 orthoMatrix = new Mat4();
	private static Mat4 viewMatrix = new Mat4();
	private static Mat4 textureMatrix = new Mat4();

	private static Texture[][] renderTargets = new Texture[2][128];
	private static int[] textureNames = new int[2];
	private static int bindCount = 0;
	private static int lastBound = 0;
	private static int lastTarget = 0;
	private static int lastFlags = 0x00;

	private static short[] quadCoords = new short[8];
	/**
	 * 48 bytes holds exactly the four 12-byte textured vertices of one glyph in drawText; drawQuad
	 * uses the first 16 bytes.
	 */
	private static BufferCursor vertexScratch = new BufferCursor(48);

	public static final void ignoreRange(float f, float f1)
	{}

	/**
	 * Only the two factors reach glBlendFunc.
	 */
	public static final void setBlendFunc(int modeRgb, int sFactor, int dFactor, int modeAlpha, int alphaDstFactor)
	{
		gl.glBlendFunc(sFactor, dFactor);
	}

	public static final void setDepthRange(int near_val, int far_val)
	{
		gl.glDepthRangef(near_val, far_val);
	}

	public static final void resetDrawCount()
	{
		drawCount = 0;
	}

	public static final void setFrontFace(int mode)
	{
		gl.glFrontFace(mode);
	}

	public static final void setDepthFunc(int func)
	{
		gl.glDepthFunc(func);
	}

	public static final void finish()
	{
		gl.glFinish();
	}

	public static final int getError()
	{
		return gl.glGetError();
	}

	/**
	 * Only hands the tracker to TouchInput; no GL call is made.
	 */
	public static final void presentScene(TouchTracker trackers)
	{
		TouchInput.setTracker(trackers);
	}

	public static final void skipStep()
	{
	}

	public static final void setShadeModel(int mode)
	{
		gl.glShadeModel(mode);
	}

	public static final void setGl(GL10 gl)
	{
		GlRenderer.gl = gl;
	}

	/**
	 * Sizes the viewport with main.getScale() rather than the scale field, then records that value
	 * in defaultScale.
	 */
	public static final void setViewport(int left, int top, int right, int bottom)
	{
		setViewportScaled(left,top,right,bottom,main.getScale());
		defaultScale = main.getScale();
	}

	/**
	 * The scale is set before setViewport so that setViewportScaled folds the new value into the
	 * ortho matrix; the result is always 0.
	 */
	public static final int configureFrame(float surfaceW, float surfaceH, float depthScale, float distance, float scaleW) {
		setScale(scaleW);
		setViewport((int)surfaceW,(int)surfaceH,(int)depthScale,(int)distance);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);
		return 0;
	}

	public static final void setScale(float scaleW) {
		scale = scaleW;
	}

	public static final float getScale() {
		return scale;
	}

	public static final int getScreenWidth() {
		return screenWidth;
	}

	public static final int getScreenHeight() {
		return screenHeight;
	}

	public static final void setScreenWidth(int screenWidth) {
		GlRenderer.screenWidth = screenWidth;
	}

	public static final void setScreenHeight(int screenHeight) {
		GlRenderer.screenHeight = screenHeight;
	}

	/**
	 * Besides restoring the full-surface viewport and scissor, this rewinds the allocateBuffer
	 * arena, so every buffer handed out before becomes reusable; flags is not read.
	 */
	public static final void resetViewport(int flags)
	{
		gl.glViewport(0, 0, screenWidth, screenHeight);
		gl.glScissor(0, 0, screenWidth, screenHeight);
		resetBufferOffset();
	}

	/**
	 * Centres a w by h area grown by the scale argument, and y counts from the bottom. On a
	 * 1280x720 surface with w=480, h=320 and scale 1.5 the viewport is 720x480 at (280,120).
	 */
	public static final void setViewportScaled(int x, int y, int w, int h,
			float scale) {
		float height = h;
		int scaledHeight = (int)(height * scale);
		float width = w;
		int scaledWidth = (int)(scale * width);
		int x1 = (screenWidth - scaledWidth) / 2;
		int y1 = (screenHeight - scaledHeight) / 2;
		gl.glViewport(x1, y1, scaledWidth, scaledHeight);
		// 2D projection over the virtual screen, then scaled by the current scale
		MathUtil2.orthographic(orthoMatrix, x, width, height, y, -1.0f, 1.0f);
		// Uses the scale field set by setScale, not the parameter of the same name, which only
		// sized the viewport.
		MathUtil2.multiply(orthoMatrix, orthoMatrix, MathUtil2.scaling(GlRenderer.scale));
	}

	/**
	 * Centred the same way as setViewportScaled; x and y do not affect the rectangle.
	 */
	public static final void setScissorScaled(int x, int y, int w, int h,
			float scale) {
		int height = (int)(h * scale);
		int width = (int)(w * scale);
		int x1 = (screenWidth - width) / 2;
		int y1 = (screenHeight - height) / 2;
		gl.glScissor(x1, y1, width, height);
	}

	public static final void setScissor(int left, int top, int right, int bottom)
	{
		setScissorScaled(left,top,right,bottom,main.getScale());
	}

	public static final void setColor(float red, float green, float blue, float alpha)
	{
		gl.glColor4f(red, green, blue, alpha);
	}

	/**
	 * Red is the low byte and alpha the high byte: 0x80FF0000 gives red 0, green 0, blue 1.0 and
	 * alpha 128/255. The unsigned shift keeps alpha non-negative.
	 */
	public static final void setColorInt(int color)
	{
		setColor((float)(color&0xFF)/255,(float)((color>>>8)&0xFF)/255,(float)((color>>>16)&0xFF)/255,(float)((color>>>24)&0xFF)/255);
	}

	public static final void clear(int Mask)
	{
		gl.glClear(Mask);
	}

	/**
	 * Same byte order as setColorInt; masking after each signed shift yields the same 0 to 255
	 * values.
	 */
	public static final void setClearColor(int colour)
	{
		gl.glClearColor(
				(float)(colour&0xFF)/255,
				(float)((colour>>8)&0xFF)/255,
				(float)((colour>>16)&0xFF)/255,
				(float)((colour>>24)&0xFF)/255);
	}

	public static final void setClearDepth(float clamp)
	{
		gl.glClearDepthf(clamp);
	}

	public static final void setAlphaFunc(int func, int ref, int mask)
	{
		gl.glAlphaFunc(func, ref);
	}

	public static final void setStencilFunc(int stencil_func, int ref, int mask)
	{
		gl.glStencilFunc(stencil_func, ref, mask);
	}

	public static final void setStencilOp(int fail, int zfail, int zpass)
	{
		gl.glStencilOp(fail, zfail, zpass);
	}

	public static final void setClearStencil(int s)
	{
		gl.glClearStencil(s);
	}

	public static final void setColorMask(boolean red, boolean green, boolean blue, boolean aplha)
	{
		gl.glColorMask(red, green, blue, aplha);
	}

	public static final void setDepthWrite(boolean flag)
	{
		gl.glDepthMask(flag);
	}

	/**
	 * mode becomes GL_TEXTURE_ENV_MODE; param is not read.
	 */
	public static final void setTexEnv(int mode, int param)
	{
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, mode);
	}

	/**
	 * Linear fog whose colour is unpacked in the same byte order as setColorInt.
	 */
	public static final void setFog(float fogStart, float fogEnd, int iHex)
	{
		FloatBuffer buffer = FloatBuffer.allocate(0x04);
		buffer.put((float)((iHex & (0xFF << 0)) >>> 0) / 255);
		buffer.put((float)((iHex & (0xFF << 8)) >>> 8) / 255);
		buffer.put((float)((iHex & (0xFF << 16)) >>> 16) / 255);
		buffer.put((float)((iHex & (0xFF << 24)) >>> 24) / 255);
		// Rewinds after the four puts so glFogfv reads the colour from the first element.
		buffer.position(0);
		gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
		gl.glFogf(GL10.GL_FOG_START, fogStart);
		gl.glFogf(GL10.GL_FOG_END, fogEnd);
		gl.glFogfv(GL10.GL_FOG_COLOR, buffer);
	}

	public static final void disable(int cap)
	{
		gl.glDisable(cap);
	}

	public static final void enable(int cap)
	{
		gl.glEnable(cap);
	}

	/**
	 * Like setFilter, this affects whichever texture is bound to GL_TEXTURE_2D at the time.
	 */
	public static final void setTexWrap(int s, int t)
	{
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, (float)s);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, (float)t);
	}

	public static final void setFilter(int min, int max)
	{
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, (float)min);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, (float)max);
	}

	/**
	 * Types 0 to 2 only update a stored matrix that the draw methods load at their next call. Type
	 * 3 loads the GL texture matrix at once and returns to model-view mode. Any other type does
	 * nothing.
	 */
	public static final void setMatrix(int type, Mat4 m)
	{
		switch(type)
		{
		case 0:
			projectionMatrix.set(m);
			break;
		case 1:
			viewMatrix.set(m);
			break;
		case 2:
			textureMatrix.set(m);
			break;
		case 3:
			gl.glMatrixMode(GL11.GL_TEXTURE);
			gl.glLoadMatrixf(m.toArray(), 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			break;
		}
	}

	/**
	 * Kept until the GL thread's next clearState, so the game thread may call it.
	 */
	public static final void setFrameClearColor(int colour)
	{
		frameClearColor = colour;
	}

	/**
	 * Turns the drawn screen by angle degrees about its centre from the next clearState on.
	 */
	public static final void setRotation(float angle)
	{
		rotation = angle;
	}

	public static final void setLabel(String s)
	{
		label = s;
	}

	/**
	 * Starts a frame on the GL thread: the clear colour, the clear and the screen rotation.
	 */
	public static final void clearState()
	{
		setClearColor(frameClearColor);
		clear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		if(rotation != 0)
		{
			// Translating to (240,160), rotating about z and translating back keeps that point
			// fixed as the pivot.
			gl.glTranslatef(240, 160, 0);
			gl.glRotatef(rotation, 0, 0, 1);
			gl.glTranslatef(-240, -160, 0);
		}
	}

	public static final void beginFrame()
	{
		drawing = true;
	}

	public static final void endFrame()
	{
		drawing = false;
	}

	public static final boolean isDrawing()
	{
		return drawing;
	}

	/**
	 * Must run before allocateBuffer, which slices dynamicBuffer.
	 */
	public static final void initBuffers()
	{
		dynamicBufferSize = 0x00080000;
		bufferOffset = 0x00000000;
		dynamicBuffer = new BufferCursor(dynamicBufferSize);
	}

	/**
	 * Bump allocation that hands out a size-byte view at the current offset and moves the offset
	 * past it. Nothing is freed singly; resetBufferOffset frees everything at once. At offset
	 * 0x7FF00 a request of 0x200 would end at 0x80100, past 0x80000, so the buffer stays null and
	 * Assert.check receives false.
	 */
	public static final BufferCursor allocateBuffer(int size)
	{
		BufferCursor buffer = null;
		int newOffset = bufferOffset + size;
		if(newOffset <= dynamicBufferSize)
		{
			buffer = new BufferCursor(dynamicBuffer.getBuffer(),bufferOffset,size);
			bufferOffset = newOffset;
		}
		Assert.check(buffer != null, "GX.gxGetBuffer() is Out Of Memory!!");
		return buffer;
	}

	public static final void resetBufferOffset()
	{
		bufferOffset = 0x00000000;
	}

	/**
	 * One buffer serves every upload, so its contents must be used before the next call. Each call
	 * sets native byte order and rewinds it to position 0.
	 */
	public static final ByteBuffer getDirectBuffer()
	{
		if(directBuffer == null)
		{
			directBuffer = ByteBuffer.allocateDirect(0x00100000);
		}
		directBuffer.order(ByteOrder.nativeOrder());
		directBuffer.rewind();

		return directBuffer;
	}

	public static final void getFloats(int type, float[] f)
	{
		((GL11)gl).glGetFloatv(type, f, 0);
	}

	/**
	 * Untextured rectangle from (x,y) to (x+w,y+h), drawn as a triangle strip in the vertex order
	 * (x,y), (x,y+h), (x+w,y), (x+w,y+h). Coordinates are cut to 16 bits.
	 */
	public static final void drawQuad(int x, int y, int w, int h)
	{
		short halfW = (short)(x);
		short halfH = (short)(y);
		short tempX = (short)(x + w);
		short halfYPlusH = (short)(y + h);

		quadCoords[0] = halfW;
		quadCoords[1] = halfH;
		quadCoords[2] = halfW;
		quadCoords[3] = halfYPlusH;
		quadCoords[4] = tempX;
		quadCoords[5] = halfH;
		quadCoords[6] = tempX;
		quadCoords[7] = halfYPlusH;
		vertexScratch.rewind();

		int length = quadCoords.length;
		for(int i=0;i<length;i++)
		{
			// Absolute byte offsets, two bytes per short.
			vertexScratch.putShort(i*2,quadCoords[i]);
		}
		disable(GL10.GL_TEXTURE_2D);
		// 0x00A00100 decodes to position column 2 (GL_SHORT) with size field 1, which gives two
		// components and 4 bytes. Texture, colour and normal are absent, and bit 23 selects the
		// ortho matrix, so the stride is 4.
		drawArrays(GL10.GL_TRIANGLE_STRIP, 0x00A00100, 0x00000004, vertexScratch);
	}

	/**
	 * One strip per character, each with its own texture bound. Only x moves, by the glyph's
	 * advance, so the string stays on one line.
	 */
	public static final void drawText(String s, int offsetX, int offsetY)
	{
		ByteBuffer buffer = vertexScratch.getBuffer();
		vertexScratch.rewind();
		enable(GL10.GL_TEXTURE_2D);

		short y = (short)offsetY;
		int length = s.length();
		short x = (short)offsetX;
		for(int i = 0; i < length; ++i)
		{
			Glyph g = TextMap.getGlyph(s.charAt(i));

			// Each glyph rewrites the same 48 bytes from offset 0.
			vertexScratch.setOffset(0);
			buffer.position(0);
			short xW = (short)(g.width + x);
			short yH = (short)(g.height + y);
			// Each vertex holds two float texture coordinates, then two short positions. The
			// corners (0,0), (1,0), (0,1) and (1,1) map to the glyph's top-left, top-right,
			// bottom-left and bottom-right.
			vertexScratch.putFloat(0, 0f);
			vertexScratch.putFloat(4, 0f);
			vertexScratch.putShort(8, x);
			vertexScratch.putShort(10, y);
			vertexScratch.putFloat(12, 1f);
			vertexScratch.putFloat(16, 0f);
			vertexScratch.putShort(20, xW);
			vertexScratch.putShort(22, y);
			vertexScratch.putFloat(24, 0f);
			vertexScratch.putFloat(28, 1f);
			vertexScratch.putShort(32, x);
			vertexScratch.putShort(34, yH);
			vertexScratch.putFloat(36, 1f);
			vertexScratch.putFloat(40, 1f);
			vertexScratch.putShort(44, xW);
			vertexScratch.putShort(46, yH);

			bindTexture(GL10.GL_TEXTURE_2D, g.textureId);

			// 0x00A00103 adds float texture coordinates (column 3, 8 bytes) to the short
			// positions, giving the 12-byte stride the writes above assume.
			drawArrays(GL10.GL_TRIANGLE_STRIP, 0x00A00103, 0x00000004, vertexScratch);
			x += g.advance;
		}
	}

	public static final StridedByteBuffer emptyTextureData()
	{
		return null;
	}

	/**
	 * Copies everything from the data's offset to the end of its array into the shared direct
	 * buffer. Data longer than its 1 MiB capacity makes put throw BufferOverflowException.
	 */
	public static final void updateTexData(int textureId, int level, int x, int y, int width, int height, int format, int type, StridedByteBuffer data)
	{
		byte[] dataBuffer = data.getData();
		int offset = data.getOffset();
		int bufferLength = dataBuffer.length - offset;
		ByteBuffer buffer = getDirectBuffer();
		buffer.put(dataBuffer, offset, bufferLength);
		buffer.position(0);
		texSubImage2D(textureId, level, x, y, width, height, format, type, buffer);
	}

	public static final void texSubImage2D(int textureId, int level, int x, int y, int width, int height, int format, int type, ByteBuffer data)
	{
		gl.glTexSubImage2D(textureId, level, x, y, width, height, format, type, data);
	}

	/**
	 * Always level 0 of GL_TEXTURE_2D with border 0; labim goes to GL as the image size in bytes.
	 */
	public static final void uploadCompressedTexture(int format, int width, int height, int labim, ByteBuffer data)
	{
		gl.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, 0x00000000, format, width, height, 0x00000000, labim, data);
	}

	/**
	 * With null data, GL receives a null pointer and allocates the level without filling it;
	 * otherwise the bytes are staged as in updateTexData.
	 */
	public static final void uploadTexImage(int target, int level, int internalFormat, int width, int height, int border, int format, int type,
			StridedByteBuffer data)
	{
		ByteBuffer buffer = null;
		if(data != null)
		{
			byte[] dataBuffer = data.getData();
			int offset = data.getOffset();
			int bufferLength = dataBuffer.length - offset;
			buffer = getDirectBuffer();
			buffer.put(dataBuffer, offset, bufferLength);
			buffer.position(0);
		}
		texImage2D(target, level, internalFormat, width, height, border, format, type, buffer);
	}

	public static final void texImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type,
			ByteBuffer data)
	{
		gl.glTexImage2D(target, level, internalFormat, width, height, border, format, type, data);
	}

	/**
	 * Bits 0-1 choose the texture coordinate format, 2-3 colour, 5-6 normal, 7-8 position, 21-22
	 * the position row and component count, and bit 23 the ortho matrix. Attributes lie
	 * interleaved in that order in stride-byte vertices. For example, flags 0x00A00103 give 8
	 * bytes of texture coordinates plus 4 bytes of position, so the stride is 12.
	 */
	public static final void drawArrays(int type, int flags, int count, BufferCursor buffer)
	{
		int size = (flags & (0x03 << 21)) >> 0x15;

		BufferCursor cursor = new BufferCursor(buffer);
		cursor.rewind();

		int[] texcoordFormat = vertexFormats[0][(flags >> 0x00) & 0x03];
		int offset = 0x00 + texcoordFormat[1];
		int[] colourFormat = vertexFormats[1][(flags >> 0x02) & 0x03];
		offset += colourFormat[1];
		int[] normalFormat = vertexFormats[2][(flags >> 0x05) & 0x03];
		offset += normalFormat[1];
		int[] positionFormat = vertexFormats[(0x03 + size)][(flags >> 0x07) & 0x03];
		int stride = offset + positionFormat[1];

		int texcoordType = texcoordFormat[0];
		int texcoordStride = texcoordFormat[1];
		if(texcoordStride > 0)
		{
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			// Each attribute starts where the previous one ended: the offset is applied before the
			// pointer call, and advance moves past that attribute's size.
			cursor.applyOffset();
			gl.glTexCoordPointer(0x02, texcoordType, stride, cursor.getBuffer());
			cursor.advance(texcoordStride);
		}

		int colourType = colourFormat[0];
		int colourStride = colourFormat[1];
		if(colourStride > 0)
		{
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			cursor.applyOffset();
			gl.glColorPointer(0x04, colourType, stride, cursor.getBuffer());
			cursor.advance(colourStride);
		}
		int normalType = normalFormat[0];
		int normalStride = normalFormat[1];
		if(normalStride > 0)
		{
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			cursor.applyOffset();
			gl.glNormalPointer(normalType, stride, cursor.getBuffer());
			cursor.advance(normalStride);
		}
		int positionType = positionFormat[0];
		int positionStride = positionFormat[1];
		if(positionStride > 0)
		{
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			cursor.applyOffset();
			gl.glVertexPointer(vertexSizes[size], positionType, stride, cursor.getBuffer());
			cursor.advance(positionStride);
		}

		// Both stacks are pushed here and popped after the draw, so the matrices in place before
		// the call come back afterwards.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		loadIdentity();
		// 2D path: the projection becomes the ortho matrix from setViewportScaled, and model-view
		// stays identity.
		if((flags & 0x00800000 & 0x00800000) != 0)
		{
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadMatrixf(orthoMatrix.toArray(), 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
		else
		{
			// 3D path: the stored projection, then an identity model-view multiplied by the view
			// matrix and then the texture matrix from setMatrix.
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadMatrixf(projectionMatrix.toArray(), 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glMultMatrixf(viewMatrix.toArray(), 0);
			gl.glMultMatrixf(textureMatrix.toArray(), 0);
		}
		gl.glDrawArrays(type, 0, count);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();

		// Turns off the arrays enabled above so later draws do not read their pointers.
		if(texcoordStride != 0)
		{
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		if((flags & (0x07 << 0x02)) != 0)
		{
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
		if(normalStride != 0)
		{
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		}
		if(positionStride != 0)
		{
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		++drawCount;
	}

	/**
	 * Draws input batches of count vertices stored back to back. Arrays and matrices are set once,
	 * then each batch re-aims the pointers. With stride 12 and count 4, three batches start at
	 * bytes 0, 48 and 96.
	 */
	public static final void drawBuffered(int type, int flags, int count, int input, BufferCursor buffer)
	{
		BufferCursor cursor = new BufferCursor(buffer);
		cursor.rewind();

		int size = (flags & (0x03 << 21)) >> 0x15;

		BufferCursor bufferCursor = new BufferCursor(cursor);

		int[] texcoordFormat = vertexFormats[0][(flags >> 0x00) & 0x03];
		int offset = 0x00 + texcoordFormat[1];
		int[] colourFormat = vertexFormats[1][(flags >> 0x02) & 0x03];
		offset += colourFormat[1];
		int[] normalFormat = vertexFormats[2][(flags >> 0x05) & 0x03];
		offset += normalFormat[1];
		int[] positionFormat = vertexFormats[(0x03 + size)][(flags >> 0x07) & 0x03];
		int stride = offset + positionFormat[1];
		int totalStride = stride * count;

		int type1 = texcoordFormat[0];
		int type2 = texcoordFormat[1];
		if(type2 > 0)
		{
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		int type3 = colourFormat[0];
		int type4 = colourFormat[1];
		if(type4 > 0)
		{
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		}
		int type5 = normalFormat[0];
		int type6 = normalFormat[1];
		if(type6 > 0)
		{
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		}
		int type7 = positionFormat[0];
		int type8 = positionFormat[1];
		if(type8 > 0)
		{
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		loadIdentity();
		if((flags & 0x00800000 & 0x00800000) != 0)
		{
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadMatrixf(orthoMatrix.toArray(), 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
		else
		{
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadMatrixf(projectionMatrix.toArray(), 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glMultMatrixf(viewMatrix.toArray(), 0);
			gl.glMultMatrixf(textureMatrix.toArray(), 0);
		}
		// bufferCursor marks the current batch start; cursor walks through the attributes and is
		// set back to the next batch start after each draw.
		bufferCursor.copyState(cursor);
		for(int i = 0; i < input; ++i)
		{
			type1 = texcoordFormat[0];
			type2 = texcoordFormat[1];
			if(type2 > 0)
			{
				cursor.applyOffset();
				gl.glTexCoordPointer(0x02, type1, stride, cursor.getBuffer());
				cursor.advance(type2);
			}
			type3 = colourFormat[0];
			type4 = colourFormat[1];
			if(type4 > 0)
			{
				cursor.applyOffset();
				gl.glColorPointer(0x04, type3, stride, cursor.getBuffer());
				cursor.advance(type4);
			}
			type5 = normalFormat[0];
			type6 = normalFormat[1];
			if(type6 > 0)
			{
				cursor.applyOffset();
				gl.glNormalPointer(type5, stride, cursor.getBuffer());
				cursor.advance(type6);
			}
			type7 = positionFormat[0];
			type8 = positionFormat[1];
			if(type8 > 0)
			{
				cursor.applyOffset();
				gl.glVertexPointer(vertexSizes[size], type7, stride, cursor.getBuffer());
				cursor.advance(type8);
			}
			gl.glDrawArrays(type, 0, count);
			bufferCursor.advance(totalStride);
			cursor.copyState(bufferCursor);
		}

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();

		if((flags & (0x03 << 0x00)) != 0)
		{
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		if((flags & (0x07 << 0x02)) != 0)
		{
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
		if((flags & (0x03 << 0x05)) != 0)
		{
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		}
		if((flags & (0x03 << 0x07)) != 0)
		{
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		// Counts one per batch, not per vertex.
		drawCount += input;
	}

	public static final void bindTexture(int type, int textureHandle)
	{
		gl.glBindTexture(type, textureHandle);
	}

	/**
	 * Deletes from index 0 of textures and lowers textureCount by count.
	 */
	public static final void releaseTextures(int count, int[] textures)
	{
		deleteTexturesAt(count, textures, 0);
	}

	private static final void loadIdentity()
	{
		gl.glLoadIdentity();
	}

	public static final void genTexturesAt(int count, int[] textures, int offset)
	{
		gl.glGenTextures(count, textures, offset);
		textureCount += count;
	}

	public static final void deleteTexturesAt(int count, int[] textures, int offset)
	{
		gl.glDeleteTextures(count, textures, offset);
		textureCount -= count;
	}
}
