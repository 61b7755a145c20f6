package com.valvirio.android_googleplay.finalfantasy2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/** Builds archives in the layout MainActivity reads (plain, as the engine stand-in's encodeGP leaves bytes as they are). */
final class TestArchive {

	/** The archive: a 16-byte header, one block per file, then the index block; names sorted. */
	static byte[] archive(Map<String, byte[]> files) throws IOException {
		TreeMap<String, byte[]> sorted = new TreeMap<>(files);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[16]);
		ByteBuffer entries = littleEndian(12 * sorted.size());
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		int nameBase = 4 + 12 * sorted.size();
		for (Map.Entry<String, byte[]> e : sorted.entrySet()) {
			byte[] b = block(e.getValue());
			entries.putInt(nameBase + names.size()).putInt(out.size()).putInt(b.length);
			names.write(e.getKey().getBytes(StandardCharsets.US_ASCII));
			names.write(0);
			out.write(b);
		}
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		index.write(littleEndian(4).putInt(sorted.size()).array());
		index.write(entries.array());
		index.write(names.toByteArray());
		byte[] indexBlock = block(index.toByteArray());
		int indexPos = out.size();
		out.write(indexBlock);
		byte[] all = out.toByteArray();
		littleEndian(16).putInt(826495553).putInt(all.length).putInt(indexPos).putInt(indexBlock.length).flip().get(all, 0, 16);
		return all;
	}

	/** data000.bin: big-endian count at 4, entries {container, slot, name offset} from 12, then the names (sorted). */
	static byte[] detchTable(String[] names, int[] containers, int[] slots) {
		ByteBuffer b = ByteBuffer.allocate(12 + 12 * names.length + 32 * names.length);
		b.putInt(4, names.length);
		int nameOfs = 12 + 12 * names.length;
		for (int i = 0; i < names.length; i++) {
			b.putInt(12 + 12 * i, containers[i]).putInt(16 + 12 * i, slots[i]).putInt(20 + 12 * i, nameOfs);
			byte[] n = names[i].getBytes(StandardCharsets.US_ASCII);
			b.position(nameOfs);
			b.put(n).put((byte) 0);
			nameOfs += n.length + 1;
		}
		return b.array();
	}

	/** dataNNN.bin: big-endian offset table from 4 (one slot per entry and one past the last), then the blocks. */
	static byte[] container(byte[]... entries) throws IOException {
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		int base = 4 + 4 * (entries.length + 1);
		ByteBuffer head = ByteBuffer.allocate(base);
		for (int i = 0; i < entries.length; i++) {
			head.putInt(4 + 4 * i, base + blocks.size());
			blocks.write(block(entries[i]));
		}
		head.putInt(4 + 4 * entries.length, base + blocks.size());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head.array());
		out.write(blocks.toByteArray());
		return out.toByteArray();
	}

	/** ff2_data.bin: a 64-byte header with the little-endian count at 4, then 64-byte records {offset, name at +8}. */
	static byte[] arcsvTable(int[] offsets, String[] names) {
		ByteBuffer b = littleEndian(64 + 64 * names.length);
		b.putInt(4, names.length);
		for (int i = 0; i < names.length; i++) {
			b.putInt(64 + 64 * i, offsets[i]);
			b.position(72 + 64 * i);
			b.put(names[i].getBytes(StandardCharsets.US_ASCII));
		}
		return b.array();
	}

	/** A block: big-endian uncompressed size, then a gzip stream. */
	static byte[] block(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DataOutputStream(out).writeInt(data.length);
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(data);
		}
		return out.toByteArray();
	}

	private static ByteBuffer littleEndian(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
