/*
 * Keeps one shared registry of loaded resources (textures, sounds, fonts, sheets, text, binaries
 * and animations), keyed by the path after language placeholders are resolved. A load call
 * resolves the path and either reuses a registered entry by attaching the owner node as a child,
 * or reads the bytes from the data store's packed dictionary when one exists, falling back to the
 * Android assets under "Data/Raw/". An unload call detaches the owner and releases the resource
 * only once no owners remain, so the child count acts as a reference count. A null owner stands
 * for Task.current().
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceManager extends Node2 {
    /**
     * Created on the first getInstance call and reset to null by destroy, after which getInstance
     * builds a fresh, empty manager.
     */
    private static ResourceManager instance;
    /**
     * Every registered resource; lookups walk it in order and take the first entry whose id equals
     * the resolved path. unloadAll sets it to null, so the discarded instance can't be used
     * afterwards.
     */
    private NodeList2 resources;
    private FilePath scratchPath = new FilePath();

    /**
     * Private, so instances only come from getInstance; it tags the node "Resource" and runs the
     * empty onInitialize hook.
     */
    private ResourceManager() {
        resources = new NodeList2();
        setTag("Resource");
        initialize();
        resources = new NodeList2();
    }

    // File name without its directory and extension
    private synchronized FilePath fileStem(FilePath fileRef) {
        // With no slash indexOf gives -1, so the start becomes 0. The second argument is dotPos -
        // slashPos, the stem's length: "fonts/main.fnt" gives start 6 and length 4. Only the first
        // slash and first dot are used.
        int slashPos = fileRef.indexOf("/") + 1;
        int dotPos = fileRef.indexOf(".");
        return fileRef.substring(slashPos, dotPos - slashPos);
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Registers resource under the resolved path, or returns the entry already registered there
     * with owner attached. Returns null only when resource is null. Sounds are only registered,
     * because loadSound fills them afterwards; every other type is loaded from the raw bytes
     * first. When no bytes are found, the passed resource comes back neither loaded nor
     * registered.
     */
    private synchronized ResourceObject addResource(ResourceObject resource, String filePath, Node2 owner) {
        if (resource != null) {
            if (owner == null) {
                owner = Task.current();
            }
            // Resolving before the lookup gives a "<LANGUAGE>" path a separate entry per language,
            // and every later lookup in the same language finds it.
            String localizedPath = resolveLanguage(filePath);
            ResourceObject existingResource = findResource(localizedPath);
            if (existingResource == null) {
                if (resource.getType() != ResourceObject.ResourceType.SOUND) {
                    RawData data = readRawData(localizedPath);
                    if (data == null) {
                        return resource;
                    }

                    FilePath scratchPath = new FilePath(localizedPath);
                    // The id holds the resolved path that findResource compares against; the
                    // listener gets the file stem.
                    resource.setResourceId(scratchPath);
                    resource.setListener(this.fileStem(scratchPath));
                    // Loaded before it is added, so the list only holds resources that went
                    // through load.
                    resource.load(data.bytes, data.length);
                    // Attaching the owner as a child is what releaseResource later counts down.
                    resource.addChild(owner);
                    this.resources.add(resource);
                } else {
                    FilePath scratchPath = new FilePath(localizedPath);
                    resource.setResourceId(scratchPath);
                    resource.setListener(this.fileStem(scratchPath));
                    resource.addChild(owner);
                    this.resources.add(resource);
                }
            } else {
                // Adding an owner at most once means a single unload by that owner removes it,
                // however many times it loaded the path.
                if (!existingResource.hasChild(owner)) {
                    existingResource.addChild(owner);
                }
                return existingResource;
            }

        }
        return resource;
    }

    /**
     * Unloads every resource the owner holds that matches inType; OBJECT works as a wildcard that
     * covers all types. Called from loadAllFor.
     */
    private void preloadType(Node2 inOwner, ResourceObject.ResourceType inType) {
        synchronized (this) {
            Node2 owner;
            if (inOwner == null) {
                owner = Task.current();
            } else {
                owner = inOwner;
            }
            // Matches are copied out first because the unload calls below remove entries from
            // resources, which would shift the indices of a loop over it.
            NodeList2 nodes = new NodeList2();
            int numResources = this.resources.size();
            for (int i = 0; i < numResources; i++) {
                if (((ResourceObject) this.resources.get(i)).hasChild(owner)) {
                    nodes.add(this.resources.get(i));
                }
            }
            numResources = nodes.size();
            for (int j = 0; j < numResources; ++j) {
                ResourceObject res = (ResourceObject) nodes.get(j);
                if (inType == ResourceObject.ResourceType.OBJECT || inType == res.getType()) {
                    String filePath = res.getResourceId().getValue();
                    switch (res.getType()) {
                        case OBJECT:
                            releaseResource(filePath, owner);
                            break;
                        case BINARY:
                            unloadBinary(filePath, owner);
                            break;
                        case PNG:
                            unloadTexture(filePath, owner);
                            break;
                        // Sounds are skipped, so they keep this owner and stay registered.
                        case SOUND:
                            break;
                        case FONT:
                            unloadFont(filePath, owner);
                            break;
                        case SHEET:
                            unloadSheet(filePath, owner);
                            break;
                        case TEXT:
                            unloadText(filePath, owner);
                            break;
                        case SSA:
                            unloadSsa(filePath, owner);
                            break;
                    }
                }
            }
        }
    }

    // Looks in the packed archive first, then falls back to the assets folder
    private synchronized boolean loadFile(String filePath, Node2 owner, boolean alpha) {
        PngResource texture = new PngResource();
        if (owner == null) {
            owner = Task.current();
        }
        // Alpha is set before loading; loadTexture passes true only for the "_" companion file.
        texture.setAlpha(alpha);
        String localizedPath = this.resolveLanguage(filePath);
        ResourceObject resource = this.findResource(localizedPath);
        if (resource == null) {
            if (AppController.dataStore != null) {
                Dictionary dico = AppController.dataStore.getDictionary();
                // The index is keyed by a hash of the resolved path, not by the path string.
                FileIndex.Record rec = dico.findRecord(FilePath.hashOf(localizedPath));
                if (rec != null) {
                    Dictionary.CacheFile pack = dico.findFile(rec);
                    // Reuses the pack file already known for this record, and adds it to the
                    // dictionary on first use.
                    if (pack == null) {
                        pack = dico.addFile(rec);
                    }

                    if (!pack.isOpen()) {
                        pack.open();
                    }

                    // A null chunk leaves the texture unregistered, and the method still returns
                    // below without trying the assets folder.
                    byte[] buffer = pack.readChunk(rec.offset, rec.packedSize, rec.unpackedSize);
                    if (buffer != null) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                        FilePath scratchPath = new FilePath(localizedPath);
                        texture.setResourceId(scratchPath);
                        texture.setListener(this.fileStem(scratchPath));
                        texture.loadEtc1(bais);
                        texture.addChild(owner);
                        this.resources.add(texture);
                    }

                    // Closed after each read, so the next load from this pack opens it again.
                    pack.close();
                    return true;
                }
            }

            String inputPath = "Data/Raw/" + localizedPath;
            // Assets are read from "Data/Raw/" plus the resolved path, the same prefix readRawData
            // uses.
            AssetManager assMng = AppController.getContext().getActivity().getAssets();
            InputStream inputStream = null;

            try {
                inputStream = assMng.open(inputPath);
                FilePath scratchPath = new FilePath(localizedPath);
                texture.setResourceId(scratchPath);
                texture.setListener(this.fileStem(scratchPath));
                texture.loadEtc1(inputStream);
                texture.addChild(owner);
                this.resources.add(texture);
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing texture makes the method report false when the asset is missing.
                texture = null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        } else {
            // The cast assumes the path was registered as a texture; an entry of another type
            // there throws ClassCastException.
            if (!resource.hasChild(owner)) {
                resource.addChild(owner);
            }
            texture = (PngResource) resource;
        }

        return texture != null;
    }

    /**
     * Releases every resource regardless of its owners, then drops the singleton; with no instance
     * it only resets the field.
     */
    public static void destroy() {
        if (instance != null) {
            instance.unloadAll();
        }
        instance = null;
    }

    private void initialize() {
        this.onInitialize();
    }

    private void onInitialize() {
    }

    /**
     * Calls release once per entry, ignoring owner counts, then clears the list and nulls it.
     */
    private void unloadAll() {
        int numResources = this.resources.size();

        for (int i = 0; i < numResources; ++i) {
            ResourceObject res = (ResourceObject) this.resources.get(i);
            if (res != null) {
                res.release();
            }
        }

        this.resources.clear();
        this.resources = null;
    }

    /**
     * Detaches owner from the entry for filePath; only when that leaves no children is the
     * resource released, removed and returned. Null means the path is unknown or other owners
     * remain, which is how unloadSound tells the final release apart.
     */
    private synchronized ResourceObject releaseResource(String filePath, Node2 owner) {
        ResourceObject resource = this.findResource(filePath);
        if (resource != null) {
            if (owner == null) {
                owner = Task.current();
            }

            resource.removeChild(owner);
            if (resource.childCount() == 0) {
                resource.release();
                this.resources.remove(resource);
                return resource;
            }
        }

        return null;
    }

    /**
     * Compares each stored id, resolved when it was registered, with the resolved filePath; a null
     * path or no match gives null.
     */
    private ResourceObject findResource(String filePath) {
        synchronized (this) {
            ResourceObject resource = null;
            if (filePath != null) {
                String localizedPath = this.resolveLanguage(filePath);
                FilePath.hashOf(localizedPath);

                int numResources = this.resources.size();
                for (int i = 0; i < numResources; ++i) {
                    ResourceObject res = (ResourceObject) this.resources.get(i);
                    if (res.getResourceId().getValue().equals(localizedPath)) {
                        resource = res;
                        break;
                    }
                }
                return resource;
            } else {
                return null;
            }
        }
    }

    /**
     * Expects an already resolved path. Data store bytes come first; a missing record or a null
     * chunk falls through to the assets folder.
     */
    private synchronized RawData readRawData(String filePath) {
        String inputPath = "Data/Raw/" + filePath;
        if (AppController.dataStore != null) {
            Dictionary dico = AppController.dataStore.getDictionary();
            FileIndex.Record rec = dico.findRecord(FilePath.hashOf(filePath));
            if (rec != null) {
                Dictionary.CacheFile pack = dico.findFile(rec);
                if (pack == null) {
                    pack = dico.addFile(rec);
                }

                if (!pack.isOpen()) {
                    pack.open();
                }

                RawData temp = new RawData();
                temp.bytes = pack.readChunk(rec.offset, rec.packedSize, rec.unpackedSize);
                // Here length is the record's packed size, while the assets branch uses the array
                // length.
                temp.length = rec.packedSize;
                pack.close();
                if (temp.bytes != null) {
                    return temp;
                }
            }
        }

        AssetManager assMng = AppController.getContext().getActivity().getAssets();
        // Without an asset manager nothing can be read and null is returned.
        if (assMng != null) {
            InputStream inputStream = null;

            RawData data;
            try {
                inputStream = assMng.open(inputPath);
                data = new RawData();
                data.bytes = StreamUtil.readBytes(inputStream);
                data.length = data.bytes.length;
                return data;
            } catch (IOException e) {
                e.printStackTrace();
                data = null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }

            return data;
        } else {
            return null;
        }
    }

    // Replaces the <LANGUAGE> and <LA> placeholders with the current language code
    private String resolveLanguage(String filename) {
        synchronized (this) {
            StringBuilder b = new StringBuilder(filename);
            // Every language other than Japanese keeps "en".
            String l0 = "en";

            switch (AppController.deviceInfo.getLanguage()) {
                case JAPANESE:
                    l0 = "jp";
                    break;
                case ENGLISH:
                    l0 = "en";
            }

            // Each pass replaces one occurrence and loops until none is left, so every
            // "<LANGUAGE>" and then every "<LA>" is replaced: "text/<LANGUAGE>/menu_<LA>.txt"
            // under Japanese becomes "text/jp/menu_jp.txt".
            while (true) {
                int tmpidx0 = b.indexOf("<LANGUAGE>");
                if (tmpidx0 <= -1) {
                    while (true) {
                        tmpidx0 = b.indexOf("<LA>");
                        if (tmpidx0 <= -1) {
                            return b.toString();
                        }

                        b.replace(tmpidx0, tmpidx0 + "<LA>".length(), l0);
                    }
                }

                b.replace(tmpidx0, tmpidx0 + "<LANGUAGE>".length(), l0);
            }
        }
    }

    /**
     * With isPartOfDualPath only the exact path is tried. Otherwise, for "bg/title.png" the search
     * is "bg/title.png", then "bg/title.pkm", then the alpha variant "bg/title_.pkm"; a path
     * without ".png" gets ".png" instead in the second step. A null or empty path gives null.
     */
    public synchronized PngResource findTexture(String filePath, boolean isPartOfDualPath) {
        PngResource texture = null;
        if (filePath != null && filePath.length() != 0) {
            ResourceObject resource;
            if (isPartOfDualPath) {
                resource = findResource(filePath);
                if (resource != null) {
                    texture = (PngResource) resource;
                }
            } else {
                resource = findResource(filePath);
                if (resource != null) {
                    return (PngResource) resource;
                }

                StringBuilder b = new StringBuilder(filePath);

                // Drops the last four characters, which assumes a dot and a three-letter
                // extension.
                String tmpPath = b.substring(0, filePath.length() - 4);
                int tmpIdx = b.lastIndexOf(".png");
                if (tmpIdx >= 0) {
                    tmpPath = tmpPath + ".pkm";
                } else {
                    tmpPath = tmpPath + ".png";
                }

                resource = findResource(tmpPath);
                if (resource == null) {
                    // Inserting "_" before the last dot and cutting just after it turns
                    // "bg/title.png" into "bg/title_"; appending ".pkm" then matches the name
                    // loadTexture gives the alpha file.
                    tmpIdx = b.lastIndexOf(".");
                    b.insert(tmpIdx, "_");
                    String clPathPkm = b.substring(0, tmpIdx + 1) + ".pkm";
                    resource = findResource(clPathPkm);
                    if (resource != null) {
                        texture = (PngResource) resource;
                    }
                } else {
                    texture = (PngResource) resource;
                }
            }
            return texture;
        } else {
            return null;
        }
    }

    public synchronized SheetResource getSheetFromChars(char[] chars) {
        return this.getSheet(String.valueOf(chars));
    }

    /**
     * Unloads every non-sound resource the task owns, since preloadType treats OBJECT as all
     * types.
     */
    public synchronized void loadAllFor(Task owner) {
        this.preloadType(owner, ResourceObject.ResourceType.OBJECT);
    }

    public synchronized boolean loadBinary(String filePath, Node2 owner) {
        BinaryAsset asset = new BinaryAsset();
        asset = (BinaryAsset) this.addResource(asset, filePath, owner);
        return asset != null;
    }

    /**
     * The binary is released only if this owner was its last one.
     */
    public synchronized void unloadBinary(String filePath, Node2 owner) {
        BinaryAsset res = (BinaryAsset) this.releaseResource(filePath, owner);
    }

    /**
     * A null owner makes the current task the owner.
     */
    public synchronized boolean loadTexture(String filePath) {
        return this.loadTexture(filePath, null);
    }

    public synchronized int count() {
        return this.resources.size();
    }

    public synchronized void unloadTexture(String filePath) {
        this.unloadTexture(filePath, null);
    }

    // Tries the ETC1 .pkm version first, then its alpha counterpart
    public boolean loadTexture(String filePath, Node2 owner) {
        synchronized (this) {
            StringBuilder b = new StringBuilder(filePath);

            int tmpIdx = b.lastIndexOf(".png");
            boolean loaded = false;
            if (tmpIdx >= 0) {
                String tmpPath = b.substring(0, filePath.length() - 4) + ".pkm";
                ResourceObject resource;
                if (this.loadFile(tmpPath, owner, false)) {
                    b = new StringBuilder(tmpPath);
                    tmpIdx = b.lastIndexOf(".");
                    b.insert(tmpIdx, "_");
                    String clPathPkm = b.toString();
                    // Each path loaded here is registered separately with this owner, so unloading
                    // takes one unloadTexture per path.
                    if (this.loadFile(clPathPkm, owner, true)) {
                        return true;
                    }
                    PngResource tmpResource = new PngResource();
                    tmpResource.setAlpha(true);
                    resource = this.addResource(tmpResource, filePath, owner);
                } else {
                    resource = this.addResource(new PngResource(), filePath, owner);
                }
                if ((PngResource) resource != null) {
                    loaded = true;
                }
                return loaded;
            } else {
                return this.loadFile(filePath, owner, false);
            }
        }
    }

    /**
     * Uses the full fallback search of findTexture, so a .png name can return its .pkm texture.
     */
    public PngResource getTexture(String filePath) {
        return this.findTexture(filePath, false);
    }

    public synchronized void unloadTexture(String filePath, Node2 owner) {
        PngResource res = (PngResource) this.releaseResource(filePath, owner);
    }

    public synchronized boolean hasTexture(String filePath) {
        return this.getTexture(filePath) != null;
    }

    /**
     * addResource only registers sounds, so loadSound runs here on every call that gets an entry
     * back, including one already registered for another owner.
     */
    public boolean loadSound(String filePath, Node2 owner) {
        synchronized (this) {
            SoundResource res = new SoundResource();
            res = (SoundResource)this.addResource(res, filePath, owner);
            if(res != null) {
                res.loadSound();
                return true;
            } else
                return false;
        }
    }

    /**
     * The cast throws ClassCastException if the path holds another resource type; the other typed
     * getters behave the same way.
     */
    public SoundResource getSound(String name) {
        synchronized (this) {
            ResourceObject obj = this.findResource(name);
            return obj == null ? null : (SoundResource) obj;
        }
    }

    public void unloadSound(String filePath, Node2 owner) {
        synchronized (this) {
            SoundResource res = (SoundResource) this.releaseResource(filePath, owner);
            // unload runs only on the final release, when releaseResource returns the sound.
            if (res != null) {
                res.unload();
            }
        }
    }

    public synchronized boolean loadFont(String filePath) {
        return this.loadFont(filePath, null);
    }

    public synchronized boolean loadFont(String filePath, Node2 owner) {
        FontResource font = new FontResource();
        font = (FontResource) this.addResource(font, filePath, owner);
        return font != null;
    }

    public synchronized FontResource getFont(String name) {
        ResourceObject obj = this.findResource(name);
        return obj == null ? null : (FontResource) obj;
    }

    public synchronized void unloadFont(String filePath, Node2 owner) {
        FontResource res = (FontResource) this.releaseResource(filePath, owner);
    }

    public synchronized void unloadSheet(String filePath) {
        this.unloadSheet(filePath, null);
    }

    public synchronized boolean loadSheet(String filePath, Node2 owner) {
        SheetResource sheet = new SheetResource();
        SheetResource loaded = (SheetResource) this.addResource(sheet, filePath, owner);
        return loaded != null;
    }

    public synchronized SheetResource getSheet(String name) {
        ResourceObject obj = this.findResource(name);
        return obj == null ? null : (SheetResource) obj;
    }

    public synchronized void unloadSheet(String filePath, Node2 owner) {
        SheetResource res = (SheetResource) this.releaseResource(filePath, owner);
    }

    public synchronized boolean loadText(String filePath) {
        return this.loadText(filePath, null);
    }

    public synchronized boolean loadText(String filePath, Node2 owner) {
        TextResource text = new TextResource();
        text = (TextResource) this.addResource(text, filePath, owner);
        return text != null;
    }

    public synchronized void unloadText(String filePath) {
        this.unloadText(filePath, null);
    }

    public synchronized void unloadText(String filePath, Node2 owner) {
        TextResource res = (TextResource) this.releaseResource(filePath, owner);
    }

    public TextResource getText(String filePath) {
        synchronized (this) {
            ResourceObject obj = this.findResource(filePath);
            return obj == null ? null : (TextResource) obj;
        }
    }

    public synchronized boolean loadSsa(String filePath, Node2 owner) {
        Ssad animation = new Ssad();
        animation = (Ssad) this.addResource(animation, filePath, owner);
        return animation != null;
    }

    public synchronized void unloadSsa(String filePath, Node2 owner) {
        Ssad res = (Ssad) this.releaseResource(filePath, owner);
    }

    public synchronized boolean hasFont(String filePath) {
        return this.getFont(filePath) != null;
    }

    public synchronized boolean loadSsa(String filePath) {
        return this.loadSsa(filePath, null);
    }

    public synchronized void unloadSsa(String filePath) {
        this.unloadSsa(filePath, null);
    }

    public Ssad getSsa(String filePath) {
        synchronized (this) {
            ResourceObject obj = this.findResource(filePath);
            return obj == null ? null : (Ssad) obj;
        }
    }

    public synchronized boolean hasSsa(String filePath) {
        return this.getSsa(filePath) != null;
    }

    /**
     * Result of readRawData; the private constructor leaves its creation to the enclosing class.
     */
    class RawData {
        public byte[] bytes;
        public int length;

        private RawData() {
        }
    }
}
