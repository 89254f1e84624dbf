/*
 * Parses a binary resource into arrays on this object, with type choosing the layout. Type 1 reads
 * entries, a tile grid, elements, paths and groups. Types 2 and 4 read three special ids, records
 * and nested frame arrays. Types 1 and 2 merge strings into stringTable without duplicates, so its
 * indices stay valid across several load calls on one instance, and callers read the parsed fields
 * afterwards.
 */
package Main;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class LevelLoader
{
	private InputStream stream = null;
	private DataInputStream dataStream = null;
	private int counter = 0;
	/**
	 * Seven ints per entry: two shorts, two bytes, a stringTable index in slot 4, a byte, and a
	 * zero in slot 6.
	 */
	int[] entries;
	private int[] elements;
	private byte[][] tileIds;
	private byte[][] tileAttrs;
	private byte[][] paths;
	private short[][][] groups;
	public Vector stringTable = new Vector();
	public int[] records;
	public String[] names;
	short[][][] frames;
	public int[] specialIds;
	private byte specialA = 0;
	private byte specialB = 0;
	private byte specialC = 0;

	public final void load(String path, int type)
	{
		// The path is looked up as a class-path resource.
		InputStream resource = "".getClass().getResourceAsStream(path);
		this.stream = resource;
		this.dataStream = new DataInputStream(this.stream);
		try
		{
			// Every layout reads this leading short and discards it.
			this.dataStream.readShort();
			int i;
			int count;
			String stringsArray[];
			int j;
			int k;
			byte rawTile;
			switch (type)
			{
				case 1:
					this.counter = 0;
					// read returns an unsigned byte, so a file lists at most 255 strings.
					stringsArray = new String[count = this.dataStream.read()];
					for (i = 0; i < count; i++)
					{
						stringsArray[i] = this.dataStream.readUTF();
						// stringsArray keeps the file's local numbering, while stringTable holds
						// each distinct string once; a string seen in an earlier load keeps its
						// first index.
						if (this.stringTable.indexOf(stringsArray[i]) == -1)
							this.stringTable.addElement(stringsArray[i]);
					}
					this.specialA = this.dataStream.readByte();
					// An id of -1 is stored as -99, so a kind byte of -1 does not match this slot
					// below.
					if (this.specialA == -1)
						this.specialA = -99;
					this.specialB = this.dataStream.readByte();
					if (this.specialB == -1)
						this.specialB = -99;
					this.specialC = this.dataStream.readByte();
					if (this.specialC == -1)
						this.specialC = -99;
					count = this.dataStream.readShort();
					// count becomes the int length: 5 entries give 35 ints, and the loop runs 35 /
					// 7 = 5 times.
					this.entries = new int[count *= 7];
					for (i = 0; i < count / 7; i++)
					{
						this.entries[0 + i * 7] = this.dataStream.readShort();
						this.entries[1 + i * 7] = this.dataStream.readShort();
						this.entries[2 + i * 7] = this.dataStream.readByte();
						this.entries[3 + i * 7] = this.dataStream.readByte();
						// Maps the local string index to its stringTable index; for example, local
						// 2 naming a string first stored at table position 7 gives 7.
						this.entries[4 + i * 7] = this.stringTable.indexOf(stringsArray[this.dataStream.readByte()]);
						this.entries[5 + i * 7] = this.dataStream.readByte();
						this.entries[6 + i * 7] = 0;
					}
					int rows = this.dataStream.readShort();
					int cols = this.dataStream.readShort();
					this.tileIds = new byte[rows][cols];
					this.tileAttrs = new byte[rows][cols];
					for (i = 0; i < rows; i++)
						for (j = 0; j < cols; j++)
						{
							rawTile = this.dataStream.readByte();
							// Tile ids are stored one lower, so a raw 0 becomes -1 and a raw 1
							// becomes 0.
							this.tileIds[i][j] = (byte) (rawTile - 1);
							this.tileAttrs[i][j] = this.dataStream.readByte();
						}
					int elementCount = this.dataStream.readShort();
					// Six ints per element: four shorts, a kind and a byte. The kind is stored as
					// -kind when it equals a special id; for example, specialB 3 and kind 3 give
					// -3. Otherwise it becomes the string's stringTable index.
					this.elements = new int[elementCount *= 6];
					for (i = 0; i < elementCount / 6; i++)
					{
						this.elements[0 + i * 6] = this.dataStream.readShort();
						this.elements[1 + i * 6] = this.dataStream.readShort();
						this.elements[2 + i * 6] = this.dataStream.readShort();
						this.elements[3 + i * 6] = this.dataStream.readShort();
						byte kind = this.dataStream.readByte();
						if ((kind == this.specialA) || (kind == this.specialB) || (kind == this.specialC))
							this.elements[4 + i * 6] = (-kind);
						else
							this.elements[4 + i * 6] = this.stringTable.indexOf(stringsArray[kind]);
						this.elements[5 + i * 6] = this.dataStream.readByte();
					}
					this.paths = new byte[this.dataStream.readByte()][];
					for (i = 0; i < this.paths.length; i++)
					{
						byte pathId = this.dataStream.readByte();
						byte pointCount = this.dataStream.readByte();
						// Each path holds its id, its point count, and then two bytes per point: 3
						// points give 2 + 6 = 8 bytes.
						this.paths[i] = new byte[(pointCount << 1) + 2];
						this.paths[i][0] = pathId;
						this.paths[i][1] = pointCount;
						for (j = 2; j < this.paths[i].length; j++)
						{
							this.paths[i][j] = this.dataStream.readByte();
							// Even j marks the first byte of each pair, so counter ends as the
							// total point count across all paths; only type 1 resets it.
							if (j % 2 == 0)
								this.counter += 1;
						}
					}
					// Jagged: each group lists parts, and each part is a length-prefixed run of
					// shorts.
					this.groups = new short[this.dataStream.readByte()][][];
					for (i = 0; i < this.groups.length; i++)
					{
						byte groupSize = this.dataStream.readByte();
						this.groups[i] = new short[groupSize][];
						for (j = 0; j < this.groups[i].length; j++)
						{
							byte partCount = this.dataStream.readByte();
							this.groups[i][j] = new short[partCount];
							for (k = 0; k < this.groups[i][j].length; k++)
							{
								this.groups[i][j][k] = this.dataStream.readShort();
							}
						}
					}
					break;
				case 2:
					stringsArray = new String[count = this.dataStream.read()];
					for (i = 0; i < count; i++)
					{
						stringsArray[i] = this.dataStream.readUTF();
						if (this.stringTable.indexOf(stringsArray[i]) == -1)
							this.stringTable.addElement(stringsArray[i]);
					}
					this.specialA = this.dataStream.readByte();
					if (this.specialA == -1)
						this.specialA = -99;
					this.specialB = this.dataStream.readByte();
					if (this.specialB == -1)
						this.specialB = -99;
					this.specialC = this.dataStream.readByte();
					if (this.specialC == -1)
						this.specialC = -99;
					// Exposes the three ids after the -1 to -99 mapping.
					this.specialIds = new int[]
					{
						this.specialA, this.specialB, this.specialC
					};
					count = this.dataStream.readShort();
					this.records = new int[count *= 6];
					for (i = 0; i < count / 6; i++)
					{
						this.records[0 + i * 6] = this.dataStream.readShort();
						this.records[1 + i * 6] = this.dataStream.readShort();
						this.records[2 + i * 6] = this.dataStream.readShort();
						this.records[3 + i * 6] = this.dataStream.readShort();
						byte kind = this.dataStream.readByte();
						if ((kind == this.specialA) || (kind == this.specialB) || (kind == this.specialC))
							this.records[4 + i * 6] = (-kind);
						else
							this.records[4 + i * 6] = this.stringTable.indexOf(stringsArray[kind]);
						this.records[5 + i * 6] = this.dataStream.readByte();
					}
					// Three levels: a sequence count, then a frame count for each sequence, then a
					// length-prefixed run of shorts for each frame.
					this.frames = new short[this.dataStream.readShort()][][];
					int seq = 0;
					while (seq < this.frames.length)
					{
						this.frames[seq] = new short[this.dataStream.readShort()][];
						for (k = 0; k < this.frames[seq].length; k++)
						{
							this.frames[seq][k] = new short[this.dataStream.readShort()];
							for (int z = 0; z < this.frames[seq][k].length; z++)
							{
								this.frames[seq][k][z] = this.dataStream.readShort();
							}
						}
						seq++;
					}
					break;
				case 4:
					stringsArray = new String[count = this.dataStream.read()];
					// Type 4 keeps its strings in file order in names and never touches
					// stringTable.
					this.names = new String[count];
					for (i = 0; i < count; i++)
					{
						stringsArray[i] = this.dataStream.readUTF();
						this.names[i] = stringsArray[i];
					}
					this.specialA = this.dataStream.readByte();
					if (this.specialA == -1)
						this.specialA = -99;
					this.specialB = this.dataStream.readByte();
					if (this.specialB == -1)
						this.specialB = -99;
					this.specialC = this.dataStream.readByte();
					if (this.specialC == -1)
						this.specialC = -99;
					this.specialIds = new int[]
					{
						this.specialA, this.specialB, this.specialC
					};
					count = this.dataStream.readShort();
					this.records = new int[count *= 6];
					for (i = 0; i < count / 6; i++)
					{
						this.records[0 + i * 6] = this.dataStream.readShort();
						this.records[1 + i * 6] = this.dataStream.readShort();
						this.records[2 + i * 6] = this.dataStream.readShort();
						this.records[3 + i * 6] = this.dataStream.readShort();
						byte kind = this.dataStream.readByte();
						if ((kind == this.specialA) || (kind == this.specialB) || (kind == this.specialC))
							this.records[4 + i * 6] = (-kind);
						else
							this.records[4 + i * 6] = kind;
						this.records[5 + i * 6] = this.dataStream.readByte();
					}
					this.frames = new short[this.dataStream.readShort()][][];
					int sequence = 0;
					while(sequence<this.frames.length)
					{
						this.frames[sequence] = new short[this.dataStream.readShort()][];
						for (k = 0; k < this.frames[sequence].length; k++)
						{
							this.frames[sequence][k] = new short[this.dataStream.readShort()];
							for (int z = 0; z < this.frames[sequence][k].length; z++)
							{
								this.frames[sequence][k][z] = this.dataStream.readShort();
							}
						}
						sequence++;
					}
					break;
				default:
					break;
			}
			// On an IOException the trace is printed; fields parsed before the failure keep their
			// new values, and the rest keep what they held before.
			this.dataStream.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		System.gc();
	}
}
