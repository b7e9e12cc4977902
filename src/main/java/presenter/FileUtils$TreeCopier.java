package presenter;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

import view.TextOutput;
import view.TextOutput.TextCategories;

/**
 * Walks a source tree and recreates it under target, keeping relative paths.
 */
class FileUtils$TreeCopier
		implements FileVisitor {
	private final Path source;
	private final Path target;
	private final boolean copyAttributes;

	FileUtils$TreeCopier(Path source, Path target, boolean copyAttributes) {
		this.source = source;
		this.target = target;
		// Always true, so attributes and directory times are always copied.
		this.copyAttributes = true;
	}

	// before visiting entries in a directory we copy the directory
	// (okay if directory already exists).
	@Override
	public FileVisitResult preVisitDirectory(final Object object, final BasicFileAttributes attrs) {
		return copyEntry((Path) object, attrs);
	}

	// maintain time stamps of directories during traversal
	@Override
	public FileVisitResult postVisitDirectory(final Object object, final IOException e) {
		return restoreLastModified((Path) object, e);
	}

	// copy files also
	@Override
	public FileVisitResult visitFile(final Object object, final BasicFileAttributes attrs) {
		final Path file = (Path) object;
		FileUtils.copyFile(file, target.resolve(source.relativize(file)), copyAttributes);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(final Object object, final IOException e) {
		final Path file = (Path) object;
		TextOutput.addText(
				"Warning: Could not copy file '" + file.getFileName() + "'.",
				TextOutput.TextCategories.Warning);
		return FileVisitResult.CONTINUE;
	}

	/**
	 * Copies a directory to the target location; an already existing directory is kept.
	 */
	private FileVisitResult copyEntry(Path dir, BasicFileAttributes attrs) {
		// copy directories only if they don't exists
		CopyOption[] options;
		if (copyAttributes) {
			options = new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES };
		} else {
			options = new CopyOption[] {};
		}

		// Maps the path to the same relative location below target.
		Path newDir = target.resolve(source.relativize(dir));
		try {
			Files.copy(dir, newDir, options);
		} catch (FileAlreadyExistsException x) {
			// ignore
		} catch (IOException x) {
			TextOutput.addText("Unable to create directory '"
					+ newDir.toString() + "'.", TextOutput.TextCategories.Warning);
			// A directory that cannot be created is skipped along with all its content.
			return FileVisitResult.SKIP_SUBTREE; // skip the entire content of this folder
		}
		return FileVisitResult.CONTINUE;
	}

	// restore last modified time to guard against changes by copying
	private FileVisitResult restoreLastModified(final Path path, final IOException exc) {
		// Run after the children are written, since writing them changes the directory's
		// modification time.
		if ((exc == null) && copyAttributes) {
			final Path newDir = target.resolve(source.relativize(path));
			try {
				FileTime time = Files.getLastModifiedTime(path);
				Files.setLastModifiedTime(newDir, time);
			} catch (IOException x) {
				// ignore
			}
		}
		return FileVisitResult.CONTINUE;
	}
}
