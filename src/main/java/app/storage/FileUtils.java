/*
 * Path and directory helpers. The ensure methods create missing folders, replacing plain files
 * that sit where a folder belongs. deleteRecursively removes a tree depth-first, and the build
 * methods format pack folder paths and zero-padded zip file names with Locale.US.
 */
package app.storage;

import app.pack.PackItem;
import app.quiz.GameOverState;

import java.io.File;
import java.util.Locale;

/**
 * Filesystem helpers for the Weltevia directory tree.
 */
public abstract class FileUtils {
	public static void ensureDirectory(String path) {
		File dir = new File(path);
		// A plain file at path is deleted and replaced by a directory; results of delete and mkdir
		// are ignored, and mkdir creates only the last level.
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				dir.delete();
				dir.mkdir();
			}
		} else {
			dir.mkdir();
		}
	}

	public static boolean deleteRecursively(File target) {
		// Children are removed depth-first; the first failure stops the walk and returns false,
		// leaving the rest in place, and a null list counts as no children.
		if (target.isDirectory()) {
			String[] entries = target.list();
			if (entries != null) {
				for (int index = 0; index < entries.length; index++) {
					File child = new File(target, entries[index]);
					if (!deleteRecursively(child)) {
						return false;
					}
				}
			}
		}
		return target.delete();
	}

	public static String buildPackPath(String packsRoot, PackItem pack,
			int variant) {
		// GameOverState packs use a flat zip path with a fixed 5 suffix, e.g. root "/data/" and
		// name "Quiz" give "/data/Zips/Quiz5"; packsRoot is joined without a separator, so it must
		// end with one.
		if (pack instanceof GameOverState) {
			return String.format(Locale.US, "%sZips/%s%d", packsRoot,
					pack.getName(), Integer.valueOf(5));
		}
		// Example: name "Cities", codes "en" and "fr", section "Easy" and difficulty 2 give
		// "<root>Packs/Cities/en-fr/Easy/Diff2".
		return String.format(Locale.US, "%sPacks/%s/%s-%s/%s/Diff%d",
				packsRoot, pack.getName(), pack.getPrimaryCode(), pack.getSecondaryCode(), pack.getSectionName(),
				Integer.valueOf(pack.getDifficulty()));
	}

	public static String buildZipName(int packId, int level) {
		// Ids are zero-padded to seven digits: id 42 gives "p0000042.zip" at level 0 or below and
		// "p0000042v3.zip" at level 3.
		if (level <= 0) {
			return String.format(Locale.US, "p%07d.zip", Integer.valueOf(packId));
		}
		return String.format(Locale.US, "p%07dv%d.zip", Integer.valueOf(packId),
				Integer.valueOf(level));
	}

	// makes sure root, root/Weltevia and root/Weltevia/name exist as directories
	public static boolean ensureSubdirectory(String root, String name) {
		boolean success = true;
		File rootDir = new File(root);
		// A plain file where root or root/Weltevia should be counts as failure and is left in
		// place.
		if (rootDir.exists() && !rootDir.isDirectory()) {
			success = false;
		} else if (!rootDir.exists()) {
			success = rootDir.mkdir();
		}

		if (success) {
			File welteviaDir = new File(root + "/Weltevia");
			if (welteviaDir.exists() && !welteviaDir.isDirectory()) {
				success = false;
			} else if (!welteviaDir.exists()) {
				success = welteviaDir.mkdir();
			}
		}

		if (success) {
			File target = new File(root + "/Weltevia/" + name);
			if (target.exists() && !target.isDirectory()) {
				// A plain file named like the final folder is deleted and replaced; if the delete
				// fails the result stays false.
				success = false;
				if (target.delete()) {
					success = target.mkdir();
				}
			} else if (!target.exists()) {
				success = false;
				if (target.mkdir()) {
					success = true;
				}
			}
		}
		return success;
	}
}
