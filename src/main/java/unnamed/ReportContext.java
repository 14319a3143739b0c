package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import flow.FlowState;

/**
 * Une entête de liste d'entrées, comprenant un label, une clef, des propriétés, et des listes d'entrées
 */
public final class ReportContext implements EntrySource {

    private Map<String, ProjectEntry> entries;

    private static final Comparator<ProjectEntry> ENTRY_ORDER
            = Comparator.comparing(ProjectEntry::getDate).reversed();
    private boolean modified = false;
    private UUID uuid = null;
    private String label = "";
    private String key = "";
    private String code = "";
    private String group = "";
    private String section = "";
    private String description = "";
    private boolean enabled = false;
    private ActivationState type;
    private boolean expert;
    private boolean hidden;

    /**
     * Arguments du chargeur de fichier
     */
    public static final NamedFileFilter fileFilter;

    /**
     * Produit la liste ordonnée et triée des entrées de projet
     *
     * @return la liste des projets triée
     */
    public List<ProjectEntry> sortedEntries() {
        List<ProjectEntry> list = new ArrayList<>(entries.values());
        list.sort(ENTRY_ORDER);

        return list;
    }

    /**
     * Active le drapeau expert.
     *
     * @param expert si la configuration est destinée à des experts
     */
    public void setExpert(boolean expert) {
        this.expert = expert;
    }

    /**
     * Indicateur de drapeau expert.
     *
     * @return si la configuration est destinée à des experts
     */
    public boolean isExpert() {
        return expert;
    }

    /**
     * Ce drapeau indique que la configuration est cachée.
     *
     * @param hidden si la config doit être cachée
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Vrai si la configuration est cachée
     *
     * @return si la config est cachée
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Constructeur public
     *
     * @param displayName le label
     * @param key         la clef
     */
    public ReportContext(String displayName, String key) {
        this(displayName, key, key, "", "", "", false, ActivationState.UNDEFINED);
    }

    private ReportContext(String label, String group, String description, String section, String code,
                          boolean modified, ActivationState type) {
        this(label, label, group, description, section, code, modified, type);
    }

    private ReportContext(String label, String key, String group, String description, String section, String code,
                          boolean modified, ActivationState type) {

        setKey(key);
        setLabel(label);
        setCode(group);
        setGroup(description);
        setSection(section);
        setDescription(code);
        setEnabled(modified);
        setType(type);
        uuid = UUID.randomUUID();
        entries = new HashMap<>();
    }

    public String getLabel() {
        return label;
    }

    /**
     * Définit le label
     *
     * @param label le label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Récupère la clef
     *
     * @return la clef
     */
    public String getKey() {
        return key;
    }

    /**
     * Définit la clef, normalisée.
     *
     * @param key la clef
     */
    public void setKey(String key) {
        this.key = AppContext.normalize(key);
    }

    /**
     * Récupère le code
     *
     * @return le code
     */
    public String getCode() {
        return code;
    }

    /**
     * Définit le code
     *
     * @param code le code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Récupère le groupe de la configuration
     *
     * @return le groupe
     */
    public String getGroup() {
        return group;
    }

    /**
     * Définit le groupe
     *
     * @param group le groupe
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Récupère la section
     *
     * @return la section
     */
    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Récupère la description
     *
     * @return la description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Définit la description
     *
     * @param description la description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Vrai si la configuration est activée.
     *
     * @return si la configuration est active
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Définit si la configuration est active.
     *
     * @param enabled si la configuration est active
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Produit le type de licence associé à la configuration
     *
     * @return le type de licence
     */
    public ActivationState getType() {
        return type;
    }

    /**
     * Définit le type de configuration
     *
     * @param type edition liée à la configuration
     */
    public void setType(ActivationState type) {
        this.type = type;
    }

    /**
     * Vrai si la configuration a été modifiée
     *
     * @return si la configuration a été modifiée
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Définit le drapeau de modification de la configuration
     *
     * @param modified si la config a été modifiée
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Produit l'identifiant unique attribué au contexte
     *
     * @return l'identifiant
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * Définit l'identifiant unique de la configuration
     *
     * @param uuid l'identifiant
     */
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Produit le nom de fichier, construit à partir du label
     *
     * @param prop la couche d'identification
     * @return le nom du fichier
     */
    public String fileName(AppSettings3 prop) {
        return ReportContext.buildFileName(label, prop);
    }

    /**
     * Construit le nom du fichier associé à un label
     *
     * @param label l'intitulé
     * @param id    l'ID
     * @return le nom de fichier
     */
    public static String buildFileName(String label, AppSettings3 id) {
        String fragment = AppContext.normalize(label);

        return id != null
                ? fragment + "" + id.getId(true)
                        + STRINGS[3]
                : fragment + STRINGS[24];
    }

    public static boolean fileExists(Path xmlPath, String suggestedName, AppSettings3 props) {

        String refFileName = ReportContext.buildFileName(suggestedName, props);
        Path refFilePath = xmlPath.resolve(refFileName);
        return refFilePath.toFile().exists();
    }

    /**
     * Recherche une entrée correspondante dans le contexte
     *
     * @param prefix le préfixe
     * @param p      les props
     * @return une éventuelle entrée de projet
     */
    public ProjectEntry findEntry(String prefix, AppSettings3 p) {
        return (p != null)
                ? lookupEntry(prefix, p.getId(true))
                : lookupEntry(prefix, "");
    }

    /**
     * Localise une entrée à partir d'une représentation de ressource
     *
     * @param prefix  le préfixe
     * @param idChunk la fin de la clef
     * @return une entrée de projet
     */
    public ProjectEntry lookupEntry(String prefix, String idChunk) {
        String key = prefix.toUpperCase();
        if (!CollectionUtils.isBlank(idChunk)) {
            key = prefix + "" + idChunk;
        }

        ProjectEntry entry = entries.get(prefix);
        return entries.getOrDefault(key, entry);
    }

    /**
     * Récupère l'entrée courante ou en crée une nouvelle au besoin.
     *
     * @param ctx     le contexte
     * @param p       les infos de l'application
     * @return une entrée d'annotation possiblement déjà associée
     */
    public ProjectEntry getOrCreateEntry(AppContext ctx, AppSettings3 p) {

        ProjectEntry localEntry = findEntry(ctx.getName(), p);

        if (localEntry == null) {
            String nets = ctx.getName();
            localEntry = new ProjectEntry(nets, p);
            localEntry.setDate(ctx.getDate(p, true));
            localEntry.setLocation(ctx.getPath(p));
            localEntry.setPrefix(nets);
            localEntry.setPrefix(ctx.getTag(p));
            putEntry(localEntry);
        }

        return localEntry;
    }

    /**
     * Insère une entrée dans la liste
     *
     * @param v l'entrée de rapport
     * @return l'entrée insérée
     */
    public ProjectEntry putEntry(ProjectEntry v) {
        ProjectEntry previous = entries.put(v.getQualifiedId().toUpperCase(), v);
        return v;
    }

    /**
     * Charge les donnes depuis le répertoire du contexte
     *
     * @param ctx le contexte avec son répertoire d'inscription
     */
    public void loadFrom(AppContext ctx) {
        loadDirectory(ctx.getDirectory(), false);
    }

    /**
     * Charge les fichiers à partir d'un répertoire donné
     */
    public void loadDirectory(Path dir, boolean rec) {
        if (CollectionUtils.isEmpty(dir)) {
            return;
        }
        File folder = dir.toFile();

        // Construction de la liste
        List<File> list = AppPaths.listFiles(folder, fileFilter, rec);
        if (!CollectionUtils.isEmpty(list)) {
            list.forEach(this::loadFile);
        } else {
            Log.logger.info(STRINGS[43], fileFilter, dir);
        }
    }

    /**
     * Charge un fichier de données depuis un chemin donné
     *
     * @param file le fichier de données
     */
    public void loadFile(File file) {
        loadFileFor(file, null);
    }

    /**
     * Charge un fichier de données depuis un chemin donné
     *
     * @param file  le fichier de données
     * @param props l'info annexe
     */
    public void loadFileFor(File file, AppSettings3 props) {

        List<ProjectEntry> entries = null;
        try {
            entries = ProjectEntry.loadAll(file, null);
        } catch (SAXException | IOException | ParserConfigurationException ex) {
            Log.logger.debug(Log.describe(ex));

        }

        if (!CollectionUtils.isEmpty(entries)) {
            setKey(entries.get(0).getFolderName());
        }

        if (entries == null) {
            return;
        }

        for (ProjectEntry entry : entries) {
            entry.setOwner(props);

            putEntry(entry);
        }
    }

    /**
     * Sauvegarde en XML toutes les entrées de l'annotation, ou seule l'entrée indiquée.
     *
     * @param ip  l'ID logiciel, facultatif
     * @param all si toutes les entrées sont sauvegardées
     * @param id  l'ID de projet, facultatif
     * @param dir le dossier de sauvegarde
     */
    public void saveXml(AppSettings3 ip, boolean all, String id, Path dir) {

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            DocumentBuilder db = dbf.newDocumentBuilder();
            Document xmlDoc = db.newDocument();

            Element each = xmlDoc.createElement(STRINGS[38]);
            xmlDoc.appendChild(each);
            each.setAttribute(STRINGS[26], BuildInfo.getSummary());
            each.setAttribute(STRINGS[20], BuildInfo.getBuildDate());

            if (all) {
                for (ProjectEntry e : sortedEntries()) {
                    appendEntryElement(xmlDoc, each, e, "");
                }
            } else {
                ProjectEntry projectEntry = findEntry(id, ip);
                if (projectEntry != null) {
                    appendEntryElement(xmlDoc, each, projectEntry, "");
                } else if (ip != null) {
                    Log.info(STRINGS[7], ip.getId(true));
                }
            }

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer tfr = tf.newTransformer();

            tfr.setOutputProperty(STRINGS[50], STRINGS[46]);
            tfr.setOutputProperty(STRINGS[1], "");

            DOMSource source = new DOMSource(xmlDoc);

            String refName = fileName(ip);
            File refFile = FileUtil.resolveFile(dir, refName);
            StreamResult result = new StreamResult(refFile);
            tfr.transform(source, result);
        } catch (ParserConfigurationException e) {
            Log.logger.debug(Log.describe(e));
        } catch (TransformerException e) {
            Log.logger.debug(Log.describe(e));
        }
    }

    /**
     * Ajoute un élément texte au noeud
     *
     * @param doc     le document
     * @param parent  le parent
     * @param tagName le tag du noeud
     * @param text    la valeur des données contenues dans le noeud
     */
    private void appendTextElement(Document doc, Element parent, String tagName, String text) {
        Element e = doc.createElement(tagName);
        e.appendChild(doc.createTextNode(text));
        parent.appendChild(e);
    }

    /**
     * Insère un noeud dans l'élément racine du document.
     *
     * @param doc     le document XML
     * @param root    la racine
     * @param entry   l'entrée à assembler
     * @param todayId l'identifiant à écrire, par défaut celui du contexte principal
     */
    protected void appendEntryElement(Document doc, Element root, ProjectEntry entry, String todayId) {

        Element element = doc.createElement(STRINGS[49]);
        String[] flags = FlowState.get();
        root.appendChild(element);

        element.setAttribute(STRINGS[5], entry.getPrefix());
        element.setAttribute(STRINGS[27], entry.getId());

        appendTextElement(doc, element, STRINGS[9], getKey());
        appendTextElement(doc, element, STRINGS[2], entry.getTag());
        appendTextElement(doc, element, STRINGS[29],
                entry.getLocation().toString());
        appendTextElement(doc, element, STRINGS[25],
                String.valueOf(entry.isEnabled()));
        appendTextElement(doc, element, STRINGS[28],
                entry.getRootPath().toString());
        appendTextElement(doc, element, STRINGS[48],
                entry.getFormattedDate());
        if (todayId == null || todayId.equals("")) {
            AppContext mainContext = AppContext.getMain();
            todayId = mainContext.getDayId();
        }

        appendTextElement(doc, element, STRINGS[16], todayId);

        if (AccessToken.getCurrent() != null) {
            FlowState.set(new String[4]);
        }
    }

    private static final String[] STRINGS;

    static {
        final String[] substitutes = new String[51];
        int substCount = 0;
        // Déchiffrement des chaînes en deux passes, chacune avec sa propre clef
        String raw = "";
        int key = 10;
        // longueur du premier morceau
        int grain = 7;
        int index = -1;
        boolean lastPass = false;
        while (true) {
            index++;
            char[] characters = raw.substring(index, index + grain).toCharArray();

            int decodeIndex = 0;
            do {
                int mask;
                switch (decodeIndex % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 108;
                        break;
                }

                characters[decodeIndex] = (char) (characters[decodeIndex] ^ (key ^ mask));
                decodeIndex++;
            } while (decodeIndex < characters.length);

            substitutes[substCount++] = new String(characters).intern();
            index += grain;
            if (index < raw.length()) {
                // la longueur du morceau suivant est codée dans la chaîne
                grain = raw.charAt(index);
            } else if (!lastPass) {
                raw = "";
                key = 31;
                grain = 6;
                index = -1;
                lastPass = true;
            } else {
                break;
            }
        }

        STRINGS = substitutes;
        fileFilter = new NamedFileFilter(STRINGS[39]);
    }

    private static ReportContext[] createDefaults() {

        ReportContext[] c = new ReportContext[]
                { new ReportContext(STRINGS[4], STRINGS[47],
                STRINGS[42], "", "", false, ActivationState.EDFSTANDARD),
                new ReportContext(STRINGS[40], STRINGS[0], STRINGS[8],
                        "", "", false, ActivationState.EDFSTANDARD),
                new ReportContext(STRINGS[11], STRINGS[31],
                        STRINGS[33], "", "", true, ActivationState.EDFAVANCEE),
                new ReportContext(STRINGS[13], STRINGS[10],
                        STRINGS[21], "", "", false, ActivationState.EDFAVANCEE),
                new ReportContext(STRINGS[15], STRINGS[17],
                        STRINGS[32], "", "", false, ActivationState.EDFSTANDARD),
                new ReportContext(STRINGS[36], STRINGS[22],
                        STRINGS[44], "", "", false, ActivationState.EDFSTANDARD),
                new ReportContext(STRINGS[6], STRINGS[12],
                        STRINGS[18], "", "", false, ActivationState.EDFSTANDARD),
                new ReportContext(STRINGS[37], STRINGS[23],
                        STRINGS[41], "", "", true, ActivationState.EDFAVANCEE),
                new ReportContext(STRINGS[19], STRINGS[30],
                        STRINGS[45], "", "", false, ActivationState.EDFAVANCEE),
                new ReportContext(STRINGS[34], STRINGS[14],
                        STRINGS[35], "", "", false, ActivationState.EDFSTANDARD),
                new ReportContext(STRINGS[36], STRINGS[22],
                        STRINGS[44], "", "", false, ActivationState.EDFSTANDARD),
                new ReportContext(STRINGS[6], STRINGS[12],
                        STRINGS[18], "", "", false, ActivationState.EDFSTANDARD),
                new ReportContext(STRINGS[37], STRINGS[23],
                        STRINGS[41], "", "", true, ActivationState.EDFAVANCEE),
                new ReportContext(STRINGS[19], STRINGS[30],
                        STRINGS[45], "", "", false, ActivationState.EDFAVANCEE),
                new ReportContext(STRINGS[34], STRINGS[14],
                        STRINGS[35], "", "", false, ActivationState.EDFSTANDARD),

                };

        return c;
    }
}
