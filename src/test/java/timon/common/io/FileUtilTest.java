/*
 * Tests FileUtil on a temporary folder made fresh for each test: reading and writing text and
 * bytes, reading whole streams, inflating, copying, measuring, zipping and deleting folders, and
 * the helpers for size strings and file names. makeFolder builds src holding a.txt and sub/b.bin.
 */
package timon.common.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timon.common.collections.Tuple2;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File makeFolder() throws Exception {
		File src = tmp.newFolder("src");
		FileUtil.write(new File(src, "a.txt"), "h\u00e9llo\nworld");
		// sub does not exist yet, so write is expected to create missing parent folders.
		FileUtil.write(new File(src, "sub/b.bin"), new byte[] { 1, 2, 3 });
		return src;
	}

	@Test
	public void writesAndReadsTextAndBytes() throws Exception {
		File src = makeFolder();
		// Text read back gains a trailing newline after its last line.
		assertEquals("h\u00e9llo\nworld\n", FileUtil.read(new File(src, "a.txt")));
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtil.readBytes(new File(src, "sub/b.bin")));

		byte[] big = new byte[5000];
		// A nonzero last byte shows that nothing at the end of the stream is lost.
		big[4999] = 9;
		assertArrayEquals(big, FileUtil.readFully(new ByteArrayInputStream(big)));

		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(deflated);
		out.write(big);
		out.close();
		// unzip inflates raw DeflaterOutputStream data, not a ZIP archive.
		assertArrayEquals(big, FileUtil.unzip(deflated.toByteArray()));
	}

	@Test
	public void copiesMeasuresZipsAndDeletesFolders() throws Exception {
		File src = makeFolder();
		File dst = tmp.newFolder("dst");
		// copyFolder puts the folder itself into dst, as dst/src, while copyFolderContents copies
		// its children straight into dst.
		FileUtil.copyFolder(src, dst);
		assertEquals("h\u00e9llo\nworld\n", FileUtil.read(new File(dst, "src/a.txt")));
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtil.readBytes(new File(dst, "src/sub/b.bin")));
		FileUtil.copyFolderContents(src, dst);
		assertTrue(new File(dst, "sub/b.bin").exists());

		Tuple2<Integer, Long> size = FileUtil.calculateFolderSize(src);
		assertEquals(Integer.valueOf(2), size.x);
		// Two files and 15 bytes in all: b.bin's 3 plus 12 for a.txt as stored.
		assertEquals(Long.valueOf(15), size.y);

		File zip = new File(tmp.getRoot(), "src.zip");
		// Entries are named with the folder as prefix, and only files are listed; the names are
		// sorted because entry order is not relied on.
		FileUtil.zip(src, zip, null);
		ZipFile zipFile = new ZipFile(zip);
		List<String> names = new ArrayList<String>();
		for (ZipEntry entry : Collections.list(zipFile.entries())) {
			names.add(entry.getName());
		}
		zipFile.close();
		Collections.sort(names);
		assertEquals("[src/a.txt, src/sub/b.bin]", names.toString());

		FileUtil.deleteFolder(src);
		assertFalse(src.exists());
	}

	@Test
	public void namesAndSizes() {
		// The expected strings go through String.format, so the decimal separator follows the
		// default locale; 1536 is 1.5 times 1024, and 3L << 30 is 3 times 1024 cubed.
		assertEquals(String.format("%.2f%s", 1.5, "KB"), FileUtil.toSizeString(1536));
		assertEquals(String.format("%.2f%s", 100.0, "B"), FileUtil.toSizeString(100));
		assertEquals(String.format("%.2f%s", 3.0, "GB"), FileUtil.toSizeString(3L << 30));
		assertEquals("gz", FileUtil.getExtension("a/b.tar.gz"));
		// A name starting with a dot counts as having no extension.
		assertEquals("", FileUtil.getExtension(".profile"));
		assertEquals("a/b.tar", FileUtil.stripExtension("a/b.tar.gz"));
		// Accented letters and spaces pass, while a colon or blanks alone fail; the FAT check also
		// refuses a CJK character.
		assertTrue(FileUtil.isValidFilename("r\u00e9sum\u00e9 1.txt"));
		assertFalse(FileUtil.isValidFilename("a:b"));
		assertFalse(FileUtil.isValidFilename("  "));
		assertTrue(FileUtil.isValidFATFilename("r\u00e9sum\u00e9.txt"));
		assertFalse(FileUtil.isValidFATFilename("\u540d.txt"));
	}
}
