package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Takes the models an archive import reads together with their assets (textures and linked files). */
public interface AssetHandler {

	void load(BranchItem model, ImportOptions options, ExportOptions export, boolean exportTextures, int linkIndex,
			File progressFile, Map<String, List<ArchiveEntry>> files);
}
