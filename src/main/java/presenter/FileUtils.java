/*
 * Copies a directory tree by walking it with a FileUtils$TreeCopier, which copies each file
 * through copyFile. Failures are reported as warnings in the text output, not thrown.
 */
package presenter;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import view.TextOutput;
import view.TextOutput.TextCategories;

class FileUtils {

public static boolean copyDirectory(final Path source, final Path target, final boolean copyAttributes) {
	// Both paths must already be existing directories; otherwise nothing is copied and false is
	// returned.
	if (!Files.isDirectory(source)) {
		return false;
	}
	if (!Files.isDirectory(target)) {
		return false;
	}
	final FileUtils$TreeCopier treeCopier = new FileUtils$TreeCopier(source, target, true);
	try {
		Files.walkFileTree(source, treeCopier);
	} catch (IOException e) {
		TextOutput.addText("Warning: Could not copy directory completely.",
				TextOutput.TextCategories.Warning);
		return false;
	}
	return true;
}

static void copyFile(final Path source, final Path target, final boolean copyAttributes) {
		CopyOption[] options;
		if (copyAttributes) {
			options = new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES };
		} else {
			options = new CopyOption[] {};
		}
		// A target that already exists is kept and never overwritten.
		if (Files.notExists(target)) {
			try {
				Files.copy(source, target, options);
			} catch (IOException e) {
				TextOutput.addText("Warning: Could not copy file" + "'"
						+ source.getFileName() + "'.", TextOutput.TextCategories.Warning);
			}
		}
	}
}
