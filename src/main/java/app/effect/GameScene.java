/*
 * Saves the mining game's progress, held in static MineScene fields, to a private app file and
 * restores it; it also gives each scene a dirty flag that requests a redraw. saveData serializes
 * every field into memory with DataOutputStream and then writes the bytes in one piece. loadData
 * reads the whole file into memory and reads the same fields back in exactly the same order and
 * types. getInstance lazily creates and caches the MineScene for index 0. Entering a scene, or
 * calling b(), marks it dirty.
 */
package app.effect;

import android.content.Context;

import app.game.Scene;
import app.gfx.SpriteRenderer;

import com.wt.wakuangads.MyActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class GameScene extends SpriteRenderer implements Scene {
    public static final int SCENE_ID = 0;
    /**
     * Scene cache indexed by scene id; it has one slot, so any index other than 0 makes
     * getInstance throw ArrayIndexOutOfBoundsException.
     */
    private static Scene[] instances = new Scene[1];
    private boolean dirty;

    public synchronized void markDirty() {
        this.dirty = true;
    }

    /**
     * Tests and clears the flag under the same lock as markDirty, so a mark set between the check
     * and the clear cannot be lost; two calls in a row return true, then false.
     */
    public synchronized boolean consumeDirty() {
        boolean wasDirty = this.dirty;
        this.dirty = false;
        return wasDirty;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
        this.markDirty();
    }

    // Returns false when the save file is missing or could not be read.
    protected static boolean loadData() throws IOException {
        System.out.println("\u8bfb\u6863...");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        byte[] data = null;
        try {
            fis = MyActivity.instance.openFileInput("wt_wakuang.dat");
            if (fis != null) {
                // The buffer is at least 5120 bytes, or the available count if that is larger, so
                // a typical file is read in one pass; the loop still gathers any remainder.
                byte[] buf = new byte[Math.max(5120, fis.available())];
                int read = 0;
                while ((read = fis.read(buf)) != -1) {
                    baos.write(buf, 0, read);
                }
                baos.flush();
                data = baos.toByteArray();
            }
        }
        catch (Exception e) {}
        finally {
            try {
                baos.close();
                if (fis != null) { fis.close(); }
            }
            catch (IOException ignored) {}
        }
        // data stays null when openFileInput or a read threw, because the catch above discards the
        // exception.
        if (data == null) {
            return false;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // Reads must match saveData field for field; the array lengths come from the current
        // MineScene arrays, so a file written with other lengths shifts every later field or ends
        // early with an EOFException thrown to the caller.
        int i = 0;
        while (i < MineScene.mineUnlocked.length) {
            MineScene.mineUnlocked[i] = dis.readInt();
            ++i;
        }
        MineScene.level = dis.readInt();
        MineScene.gold = dis.readInt();
        MineScene.exp = dis.readInt();
        i = 0;
        while (i < MineScene.achieved.length) {
            MineScene.achieved[i] = dis.readInt();
            ++i;
        }
        i = 0;
        while (i < MineScene.statValues.length) {
            MineScene.statValues[i] = dis.readInt();
            ++i;
        }
        i = 0;
        while (i < MineScene.achieveTimes.length) {
            // readUTF pairs with writeUTF: a two-byte length followed by modified UTF-8 bytes.
            MineScene.achieveTimes[i] = dis.readUTF();
            ++i;
        }
        MineScene.bombStock = dis.readInt();
        MineScene.whetstoneStock = dis.readInt();
        i = 0;
        while (i < MineScene.gemSlots.length) {
            MineScene.gemSlots[i] = dis.readInt();
            ++i;
        }
        i = 0;
        while (i < MineScene.itemSlots.length) {
            MineScene.itemSlots[i] = dis.readInt();
            ++i;
        }
        MineScene.mineVisits = dis.readInt();
        MineScene.spawnCount = dis.readInt();
        i = 0;
        while (i < MineScene.mineCleared.length) {
            MineScene.mineCleared[i] = dis.readInt();
            ++i;
        }
        MineScene.boostLevel = dis.readInt();
        return true;
    }

    protected static void saveData() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        DataOutputStream dos = new DataOutputStream(baos);
        int i = 0;
        while (i < MineScene.mineUnlocked.length) {
            dos.writeInt(MineScene.mineUnlocked[i]);
            ++i;
        }
        dos.writeInt(MineScene.level);
        dos.writeInt(MineScene.gold);
        dos.writeInt(MineScene.exp);
        i = 0;
        while (i < MineScene.achieved.length) {
            dos.writeInt(MineScene.achieved[i]);
            ++i;
        }
        i = 0;
        while (i < MineScene.statValues.length) {
            dos.writeInt(MineScene.statValues[i]);
            ++i;
        }
        i = 0;
        while (i < MineScene.achieveTimes.length) {
            // Each entry must be non-null, since writeUTF reads the string's length.
            dos.writeUTF(MineScene.achieveTimes[i]);
            ++i;
        }
        dos.writeInt(MineScene.bombStock);
        dos.writeInt(MineScene.whetstoneStock);
        i = 0;
        while (i < MineScene.gemSlots.length) {
            dos.writeInt(MineScene.gemSlots[i]);
            ++i;
        }
        i = 0;
        while (i < MineScene.itemSlots.length) {
            dos.writeInt(MineScene.itemSlots[i]);
            ++i;
        }
        dos.writeInt(MineScene.mineVisits);
        dos.writeInt(MineScene.spawnCount);
        i = 0;
        while (i < MineScene.mineCleared.length) {
            dos.writeInt(MineScene.mineCleared[i]);
            ++i;
        }
        dos.writeInt(MineScene.boostLevel);
        // DataOutputStream has no buffer of its own, so every value is already in baos; closing a
        // ByteArrayOutputStream keeps its contents available to toByteArray.
        baos.close();
        byte[] data = baos.toByteArray();
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces the previous file. Write errors are swallowed, so the
            // caller cannot tell a save failed.
            fos = MyActivity.instance.openFileOutput("wt_wakuang.dat", Context.MODE_PRIVATE);
            fos.write(data);
            fos.flush();
        }
        catch (Exception e) {}
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException ignored) {}
            }
        }
    }

    public static Scene getInstance(int index) {
        // Only index 0 is ever filled, and later calls return the same cached MineScene.
        if (GameScene.instances[index] == null && index == 0) {
            GameScene.instances[index] = new MineScene();
        }
        return GameScene.instances[index];
    }

    /**
     * Logs the scene and marks it dirty so the first frame after entering is drawn; it returns
     * true in every case.
     */
    public boolean onEnter() {
        System.out.println("\u8fdb\u5165:" + this);
        this.markDirty();
        return true;
    }
}
