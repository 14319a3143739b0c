/*
 * Parses a line-oriented rule language from a file, stream or string into a ParseSession, then
 * applies the resulting events through the Dispatcher. A static factory wraps the input in a
 * Reader and builds a parser. parseStatements then feeds each token to parseExpression, which
 * tries a quoted string, then a block keyword (parseBlock), then a command, variable or function
 * name (parseIdentifier). Sub-parsers pass values to each other through the shared operandStack,
 * appending results and taking them from its end, while the session's frame deque records open
 * blocks. An import appends a tokenizer that becomes current until its EOF. The static
 * evaluateTemplate side resolves deferred function values against an Entity later, and the static
 * registry is shared by every instance.
 */
package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import image.Streams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;

public class RuleParser {

    /**
     * Table filled once by the static block; log formats, error texts and the public key constants
     * below are read from it by index.
     */
    private static final String[] messages;

    static {
        // decodes the message table, chunk by chunk
        String[] decoded = new String[74];
        int count = 0;
        String data = "";
        int length = data.length();
        // The first chunk length comes from this character's code; later lengths are read from the
        // data itself at the position after each chunk.
        int chunkLength = '*';
        // Starts at -1 because the substring call pre-increments pos before cutting the first
        // chunk.
        int pos = -1;
        int key = 95;
        boolean secondPart = false;
        // Each pass cuts one chunk, XORs every character with key ^ mask, where mask cycles
        // through seven values by position, and interns the result. When the first data block runs
        // out, the loop switches to the second block with a new key and start length; when the
        // second runs out, it stops.
        while (true) {
            String chunk = data.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            // pos is moved past the chunk; if data remains, the character there holds the next
            // chunk's length and the next cut starts one position after it.
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '%';
            pos = -1;
            key = 75;
            secondPart = true;
        }
        // Static initializers run in textual order, so this assignment happens before ROOT_KEY,
        // PATH_KEY and the other fields below index into the table; moving the block below them
        // would leave messages null there.
        messages = decoded;
    }

    public static final String ROOT_KEY = messages[8];
    @NonNull
    private static final NameRegistry registry = new NameRegistry();
    /**
     * Names passed to the import command, in order; parseBracketed will not take an operand whose
     * string equals one of them.
     */
    private List<String> loadedFiles = new ArrayList<>();
    public static final String PATH_KEY = messages[15];
    public static final String TYPE_KEY = messages[31];
    @NonNull
    protected Deque<Tokenizer> tokenizers = new ArrayDeque<>();
    @NonNull
    protected ParseSession session;
    private Deque<Value> valueStack = new ArrayDeque<>();
    /**
     * Values produced by expression pieces (quoted strings, variables, bracket lists, deferred
     * functions, stray tokens) are appended here, and consumers take them with pollLast, so it
     * acts as a stack between sub-parsers.
     */
    private Deque<Value> operandStack = new ArrayDeque<>();
    /**
     * Set by matchKeyword when an alternative keyword closes a block. parseIfElse reads it to make
     * the next condition block an ELSE, and takePendingType reads and resets it.
     */
    private BlockType pendingType = BlockType.UNDEFINED;
    /**
     * Zero after construction; parseReader sets 1 or 2. Logging is gated at levels above 0, 1 and
     * 2.
     */
    protected int logLevel = 0;
    @NonNull
    protected Map<String, Value> variables = new HashMap<>();
    @NonNull
    private Set<Sources> entries = new LinkedHashSet<>();
    @NonNull
    private String sourceName = messages[38];
    @NonNull
    protected final Category logger;

    @NonNull
    public ParseSession getSession() {
        return session;
    }

    /**
     * The root scope is owned by the session, so this changes after reset() replaces the session's
     * state.
     */
    public Event getRootScope() {
        return getSession().getRootScope();
    }

    public boolean addScope(Event l) {
        return session.addScope(l);
    }

    @NonNull
    protected Deque<Frame> getFrames() {
        return session.getFrames();
    }

    protected void reportError(Exception e) {
        session.setError(e);
    }

    protected boolean hasError() {
        return session.hasError();
    }

    @Nullable
    protected Exception getError() {
        return session.getError();
    }

    @NonNull
    public Category getLogger() {
        return logger;
    }

    /**
     * Records the line the block opens on and puts the frame at the front of the session's deque,
     * so the newest block comes first. Quiet block types are not logged, and the debug line
     * appears only when logLevel exceeds 2.
     */
    protected Frame pushFrame(@NonNull BlockType type) {
        Frame du = new Frame(type, currentLine());
        getFrames().addFirst(du);
        if (logLevel > 2) {
            if (du.getType().isQuiet() == false) {
                logger.debug(String.format(messages[0],
                        currentLine(), getFrames().size(), du.getType().getKeyword()));
            }
        }
        return du;
    }

    /**
     * The logged depth is size + 1, so it reports the depth the block had while it was open: with
     * one frame open, the deque is empty after removal and the log shows 1.
     */
    protected void popFrame() {
        Frame du = getFrames().removeFirst();
        if (logLevel > 2) {
            if (du.getType().isQuiet() == false) {
                logger.debug(String.format(messages[71],
                        currentLine(), getFrames().size() + 1, du.getType().getKeyword()));
            }
        }
    }

    @NonNull
    public Event getCurrentScope() {
        return getSession().getCurrentScope();
    }

    public boolean isAtEnd() {
        return getSession().isAtEnd();
    }

    /**
     * A new session is created per parser, with a null file for string input. The first reader is
     * added here so that a tokenizer exists before parseStatements reads its first token.
     */
    protected RuleParser(@NonNull Reader reader, @Nullable File file, @NonNull Category category) {
        super();
        Objects.requireNonNull(reader);
        this.session = new ParseSession(file);
        this.logger = Objects.requireNonNull(category);
        addReader(reader);
    }

    @NonNull
    public static RuleParser parseFile(@NonNull File file, @NonNull Category category) {
        category.info(messages[18] + file);
        try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), ConfigDefaults.CHARSET))) {
            return parseReader(reader, file, category);
        }
        catch (Exception e) {
            category.error(Log.describe(e));
            return null;
        }
    }

    @Nullable
    public static RuleParser parseFileGeneric(File file, @NonNull Category category) {
        category.info(messages[50] + file);
        try (InputStream in = Streams.open(image.StreamType.GENERIC, file.toPath())) {
            return parseStream(in, file, category);
        }
        catch (Exception e) {
            category.error(Log.describe(e));
            return null;
        }
    }

    /**
     * Closing the InputStreamReader also closes the given stream, so the caller's stream is closed
     * when this returns. Failures are logged and yield null.
     */
    public static RuleParser parseStream(@NonNull InputStream input, @Nullable File file, @NonNull Category category) {
        try {
            try (Reader reader = new BufferedReader(new InputStreamReader(input, ConfigDefaults.CHARSET))) {
                return parseReader(reader, file, category);
            }
        } catch (Exception e) {
            category.error(Log.describe(e));
            return null;
        }
    }

    /**
     * IOUtils.toInputStream(String) and this InputStreamReader both use the platform default
     * charset, so the text round-trips. No file is set, and failures are logged only at debug
     * level.
     */
    public static RuleParser parseString(String string, @NonNull Category category) {
        try {
            try (Reader reader = new InputStreamReader(IOUtils.toInputStream(string))) {
                return parseReader(reader, null, category);
            }
        } catch (Exception e) {
            category.debug(Log.describe(e));
            return null;
        }
    }

    @NonNull
    protected static RuleParser parseReader(@NonNull Reader reader, @Nullable File file, @NonNull Category category) {
        RuleParser dw = new RuleParser(reader, file, category);
        dw.logLevel = Capabilities.isDebugEnabled() ? 2 : 1;
        try {
            dw.parseStatements();
        } catch (IOException e) {
            dw.getSession().setError(e);
        }
        dw.closeAll();
        return dw;
    }

    /**
     * Clears the static registry as well as this session, which affects lookups made through every
     * other parser.
     */
    public void reset() {
        getSession().reset();
        registry.clear();
    }

    private Tokenizer addReader(Reader reader) {
        Tokenizer tokenizer = Parsers.createTokenizer(reader);
        tokenizers.addLast(tokenizer);
        return tokenizer;
    }

    /**
     * pollLast yields null on an empty deque, so callers check hasTokenizers first, as closeAll
     * and parseStatements do.
     */
    private Tokenizer removeReader() {
        Tokenizer tokenizer = tokenizers.pollLast();
        tokenizer.close();
        return tokenizer;
    }

    protected boolean hasTokenizers() {
        return tokenizers.isEmpty() == false;
    }

    @Nullable
    protected StreamTokenizer currentTokenizer() {
        // Null once every tokenizer has been removed, for example after closeAll.
        return hasTokenizers() ? tokenizers.getLast() : null;
    }

    /**
     * Returns -1 when no tokenizer is left, so messages built after closeAll carry that line.
     */
    protected int currentLine() {
        return hasTokenizers() ? currentTokenizer().lineno() : -1;
    }

    protected void closeAll() {
        while (true) {
            if (tokenizers.isEmpty()) {
                return;
            }
            removeReader();
        }
    }

    // STATEMENTS
    protected ParseResult parseStatements() throws IOException {
        reset();
        nextToken2();
        while (true) {
            if (isEof()) {
                removeReader();
                if (hasTokenizers()) {
                    continue;
                }
                break; // out of while
            }
            ParseResult result = parseExpression(null);
            if (result == ParseResult.FAILED) {
                if (hasError()) {
                    break; // out of while
                }
                else {
                    if (currentLine() == 1) {
                        reportError(new RuleSyntaxException(
                                String.format(messages[24], getSession().getFile()),
                                currentLine()));
                        break; // out of while
                    }
                    else {
                        reportError(new RuleSyntaxException(
                                String.format(messages[53]),
                                currentLine()));
                        break; // out of while
                    }
                }
            }
            else if (result == ParseResult.UNHANDLED) {
                pushToken();
            }
            nextToken2();
        }
        if (logLevel > 2) {
            if (valueStack.isEmpty() == false) {
                logger.error(String.format(messages[72], valueStack));
            }
        }
        return validate();
    }

    /**
     * Returns the pending type and clears it, so a later block does not see it again.
     */
    protected BlockType takePendingType() {
        BlockType j = pendingType;
        pendingType = BlockType.UNDEFINED;
        return j;
    }

    protected int nextToken2() throws IOException {
        return currentTokenizer().nextToken();
    }

    /**
     * Line ends are ignored. For an ordinary character, sval is null and ttype is the character
     * code, so ';' (59) becomes ";"; for a word, sval is used. Each token is logged as a warning
     * and appended as a string operand.
     */
    public void pushToken() {
        String string;
        if (isEol()) {
            return;
        }
        if (currentTokenizer().sval == null) {
            string = Character.toString((char) currentTokenizer().ttype);
            logger.warn(String.format(messages[22],
                    currentLine(), string));
        }
        else {
            string = currentTokenizer().sval;
            logger.warn(String.format(messages[40],
                    currentLine(), string));
        }
        operandStack.addLast(new StringValue(string));
    }

    protected boolean isEol() {
        return currentTokenizer().ttype == '\n';
    }

    protected boolean isEof() {
        return currentTokenizer().ttype == StreamTokenizer.TT_EOF;
    }

    protected boolean isContent() {
        return isEol() == false && isEof() == false;
    }

    @NonNull
    public Map<String, Value> getVariables() {
        return variables;
    }

    @Nullable
    private String readToken() throws IOException {
        nextToken2();
        return currentTokenizer().sval;
    }

    // NEW: ;
    // KEYWORD: ?
    // KEYWORD: / ;set {
    // KEYWORD: ( ;invoke when
    // KEYWORD: VALUE ;

    protected ParseResult parseExpression(Frame du) throws IOException {
        if (currentTokenizer().ttype == StreamTokenizer.TT_EOF) {
            return ParseResult.UNHANDLED;
        }
        if (currentTokenizer().ttype == '\n') {
            return ParseResult.UNHANDLED;
        }
        ParseResult handled = parseQuoted();
        if (handled != ParseResult.UNHANDLED) {
            return handled;
        }
        String sval = currentTokenizer().sval;
        while (true) {
            ParseResult result = parseKeyword(du, sval);
            if (result == ParseResult.STEP_IN) {
                if (logLevel > 1) {
                    logger.debug(String.format(messages[6],
                            currentLine(), getFrames().size()));
                }
                continue;
            }
            else {
                return result;
            }
        }
    }

    /**
     * With StreamTokenizer, a quoted string has ttype equal to its quote character and its
     * contents in sval; such a value is pushed as an operand.
     */
    public ParseResult parseQuoted() {
        if (currentTokenizer().ttype == '\"'
                || "".equals(currentTokenizer().sval)) {
            operandStack.addLast(new StringValue(currentTokenizer().sval));
            return ParseResult.SUCCESS;
        }
        return ParseResult.UNHANDLED;
    }

    /**
     * The frame is pushed before the body is parsed, and popped only when the body did not fail.
     * After a failure the session's deque still holds the frame with the line where the failed
     * block opened.
     */
    private ParseResult parseBlock(BlockType type) throws IOException {
        Frame du = pushFrame(type);
        ParseResult result;
        switch (type) {
            case CONDITION:
                result = parseIfElse(du);
                break;

            case LOOP:
                result = parseDefault(du);
                break;

            case INSTANTIATE:
                result = parseFlag(du);
                break;

            case PARENTHESIS:
                result = parseBracketed(du, BlockType.PARENTHESIS);
                break;

            case ARRAY:
                result = parseBracketed(du, BlockType.ARRAY);
                break;
            default:
                logger.error(messages[28] + type);
                result = ParseResult.FAILED;
        }
        if (result != ParseResult.FAILED) {
            popFrame();
        }
        return result;
    }

    /**
     * Shared loop for block bodies. Each token is read, line ends are skipped, and EOF before the
     * end is an error naming the block type. matchKeyword ends the body with SUCCESS or STEP_IN.
     * Otherwise the token is parsed as one expression and the caller's callback takes what it
     * produced. When both the expression and the callback leave the token unhandled, it is kept as
     * a string operand.
     */
    private ParseResult parseAlternatives(Frame du, Supplier<ParseResult> func) throws IOException {

        while (true) {
            String sval = readToken();
            if (isEol()) {
                continue;
            }
            if (isEof()) {
                reportError(new RuleSyntaxException(
                        String.format(messages[29], du.getType().name()),
                        currentLine()));
                return ParseResult.FAILED;
            }

            ParseResult result = matchKeyword(sval, du.getType());

            if (result == ParseResult.SUCCESS || result == ParseResult.STEP_IN) {
                // FINISHING
                return result;
            }
            result = parseExpression(du);
            if (result == ParseResult.FAILED) {
                return result;
            }
            final ParseResult onResult = func.get();
            if (onResult == ParseResult.FAILED) {
                return result;
            }
            else if (onResult == ParseResult.UNHANDLED) {
                if (result == ParseResult.UNHANDLED) {
                    pushToken();
                }
            }
        }
    }

    /**
     * The end keyword or end character closes the block. An alternative keyword looks one token
     * ahead: if that token is not this block's own keyword, the result is STEP_IN and the same
     * block type is entered again. If it is, the result is SUCCESS and the outer loop reopens the
     * block from that keyword. In both cases pendingType records the type, and the looked-ahead
     * token is pushed back so it is read again.
     */
    private ParseResult matchKeyword(String string, BlockType type) throws IOException {
        ParseResult result;
        if (type.getEndKeyword().equals(string)
                || currentTokenizer().ttype == type.getEndChar()) {
            result = ParseResult.SUCCESS;
        }
        else if (type.getAlternatives().contains(string)) {
            nextToken2();
            if (type.getKeyword().equals(currentTokenizer().sval) == false) {
                result = ParseResult.STEP_IN;
            }
            else {
                result = ParseResult.SUCCESS;
            }
            pendingType = type;
            pushBackToken();
        }
        else {
            result = ParseResult.UNHANDLED;
        }
        return result;
    }

    /**
     * StreamTokenizer.pushBack makes the next nextToken call return the current token again
     * instead of reading a new one.
     */
    private void pushBackToken() {
        currentTokenizer().pushBack();
    }

    /**
     * On STEP_IN, parseBlock runs a second time for the same type. For a condition, that second
     * run sees pendingType and parses the alternative branch. Tokens that are not block keywords
     * go to parseIdentifier.
     */
    private ParseResult parseKeyword(Frame du, String sval) throws IOException {

        BlockType type = typeOf(sval);
        ParseResult result = ParseResult.UNHANDLED;
        if (type != BlockType.UNDEFINED) {
            result = parseBlock(type);
        }
        if (result == ParseResult.STEP_IN) {
            return parseBlock(type);
        }
        if (result == ParseResult.UNHANDLED) {
            return parseIdentifier(du);
        }
        return result;
    }

    /**
     * One-character keywords are compared with ttype, because ordinary character tokens carry
     * their code there; longer keywords are compared with the word in string. The first match in
     * enum order wins.
     */
    public BlockType typeOf(String string) {
        for (BlockType type : BlockType.values()) {
            if (type.getKeyword().length() == 1) {
                if (currentTokenizer().ttype == type.getKeywordChar()) {
                    return type;
                }
            }
            else if (type.getKeyword().equals(string)) {
                return type;
            }
        }
        return BlockType.UNDEFINED;
    }

    // CONDITION
    protected boolean applyScope(@NonNull Event l) {
        getRootScope().addChild(l);
        return addScope(l);
    }

    /**
     * Registers the root scope's outer event with the session through addScope.
     */
    protected boolean applyCurrentScope() {
        return addScope(getRootScope().getOuter());
    }

    @NonNull
    public static Value evaluate(@Nullable Value p, @Nullable Entity entity) {
        return evaluateTemplate(p, entity, DownloadMode.DEFAULT_CATEGORY);
    }

    @NonNull
    public static Value evaluateTemplate(@Nullable Value p, @Nullable Entity entity, @NonNull Category logger) {
        if (p == null) {
            return new StringValue("");
        }
        if (entity == null) {
            return p;
        }
        if (p.isList() == false) {
            FunctionValue v = p.asFunction();
            if (v != null) {
                if (v.isEmpty() == false) {
                    String unit_name = v.getString();
                    List<Value> fContent = v.getValues();
                    final UnitFunction fn = UnitFunction.byName(unit_name);
                    if (fn == null) {
                        DirectFunction function = DirectFunction.byName(unit_name);
                        if (function == null) {
                            logger.error(String.format(messages[39],
                                    unit_name));
                        }
                        return p;
                    }
                    switch (fn) {
                        case GET_FLAG:
                            return lookupCached(fContent, logger);
                        case NAME:
                            return resolveName(entity, fContent, logger);
                        case PATH:
                            return resolvePath(entity, fContent, logger);
                        case PROP:
                            return resolveProperty(entity, fContent, logger);
                        case PROP_ANCESTOR:
                            return resolveAncestor(entity, false, fContent);
                        case PROP_ANCESTOR_IF_UNSET:
                            return resolveAncestor(entity, true, fContent);

                        case PROP_PARENT:
                            return resolveParentProperty(entity, fContent);
                        default:
                            logger.error(String.format(messages[54],
                                    p));
                            return p;
                    }
                }
                return p;
            }
        }
        return p;
    }

    /**
     * With no arguments, reads the entity's NAME field through evaluateProperty.
     */
    private static Value resolveName(Entity y, List<Value> fContent, @NonNull Category logger) {
        if (fContent.isEmpty()) {
            return evaluateProperty(y, EntityField.NAME, logger);
        }
        return null;
    }

    @NonNull
    protected static Value resolveProperty(Entity y, List<Value> fContent, @NonNull Category logger) {
        if (y == null) {
            logger.error(String.format(messages[27], fContent));
            return new StringValue("");
        }
        if (fContent.size() < 1) {
            logger.error(String.format(messages[58], fContent));
            return new StringValue("");
        }
        String first = fContent.get(0).getString();
        OptionItem option = Dispatcher.getInstance().findOption(first, y);
        if (option == null) {
            return new StringValue("");
        }
        return evaluateProperty(y, option, logger);
    }

    /**
     * The option value is turned into a string with toString, so an Integer 3 becomes "3"; a null
     * value becomes "".
     */
    private static Value evaluateProperty(Entity y, OptionItem option, @NonNull Category logger) {
        if (option == null) {
            logger.error(String.format(messages[61],
                    option, y.getField(EntityField.NAME)));
            return null;
        }
        Object a = y.getOption(option);
        String s;
        if (a == null) {
            s = "";
        }
        else if (a instanceof String) {
            s = (String) a;
        }
        else {
            s = a.toString();
        }
        return new StringValue(s);
    }

    @NonNull
    private static Value resolvePath(Entity y, List<Value> fContent, @NonNull Category logger) {
        ActionKind key;
        if (CommonUtil.isEmpty(fContent)) {
            return new ListValue('/', new String[0]);
        }
        if (fContent.isEmpty() || messages[64].equals(fContent.get(0).getString())) {
            key = ActionKind.PATH_NAME;
        }
        else if (messages[12].equals(fContent.get(0).getString())) {
            key = ActionKind.PATH_TYPE;
        }
        else {
            return new ListValue('/', new String[0]);
        }
        Object a = y.getPath(key);
        List<String> result = null;
        if (a instanceof Path) {
            result = new ArrayList<>();
            for (Path p : (Path) a) {
                result.add(p.toString());
            }
        }
        else if (a instanceof List) {
            try {
                result = (List<String>) a;
            }
            catch (Exception e) {
                logger.error(Log.describe(e));
            }
        }
        else {
            logger.debug(messages[1] + a);
        }
        return new ListValue('/', result);
    }

    /**
     * Needs a hierarchical entity and at least three arguments: the option to return, the option
     * to match, then one or more accepted names. With ifUnset, the entity's own value is returned
     * unless it is blank or equals a table entry. Otherwise the search walks from the entity up
     * through getParentNode. With arguments [a, b, x, y], it returns a from the first node whose b
     * is x or y, or "" if no node matches.
     */
    private static Value resolveAncestor(Entity y, boolean ifUnset, List<Value> fContent) {
        StringValue result = new StringValue("");
        if ((y instanceof HierarchicalEntity) == false) {
            return result;
        }
        if (fContent.size() < 3) {
            return result;
        }
        int pos = 0;
        String first = fContent.get(pos++).getString();
        OptionItem option = Dispatcher.getInstance().findOption(first, y);
        if (option == null) {
            return result;
        }
        if (ifUnset) {
            String v = y.getOptionString(option);
            if (CommonUtil.isBlank(v)
                    || messages[23].equals(v)) {
                // HINT: bypass standard property handling
            }
            else {
                result.setValue(v);
                return result;
            }
        }

        String second = fContent.get(pos++).getString();
        OptionItem optionName = Dispatcher.getInstance().findOption(second, y);
        if (optionName == null) {
            return result;
        }
        List<String> names = new ArrayList<>(fContent.size() - 1);
        for (int i = pos; i < fContent.size(); i++) {
            names.add(fContent.get(i).getString());
        }

        HierarchicalEntity cur = (HierarchicalEntity) y;
        while (cur != null) {
            if (names.contains(cur.getOptionString(optionName))) {
                result.setValue(cur.getOptionString(option)); // HINT: setValue to result
                break; // out of while
            }
            cur = cur.getParentNode();
        }
        return result;
    }

    /**
     * Needs an owned entity and at least two arguments. With [a, b], it returns the entity's a,
     * or, when that is blank, the owner's b. An unknown option gives "".
     */
    private static Value resolveParentProperty(Entity y, List<Value> fContent) {
        StringValue result = new StringValue("");
        if ((y instanceof OwnedEntity) == false) {
            return result;
        }
        if (fContent.size() < 2) {
            return result;
        }
        String optionString = fContent.get(0).getString();

        OptionItem key = Dispatcher.getInstance().findOption(optionString, y);
        if (key == null) {
            return result;
        }
        String v = ((OwnedEntity) y).getOptionString(key);
        if (CommonUtil.isBlank(v)) {
            // HINT: look into parent
            String optionStringParent = fContent.get(1).getString();
            OptionItem keyParent = Dispatcher.getInstance().findOption(optionStringParent, y);
            if (keyParent == null) {
                return result;
            }
            v = ((OwnedEntity) y).getOwner().getOptionString(keyParent);
        }
        result.setValue(v);
        return result;
    }

    @NonNull
    private static Value lookupCached(@NonNull List<Value> fContent, @NonNull Category logger) {
        String key = messages[65];
        String value = "";
        if (fContent.isEmpty() == false) {
            String key2 = fContent.get(0).getString();
            value = RuleParser.registry.lookup(key2);
        }
        else {
            logger.error(key);
        }
        return new StringValue(value);
    }

    /**
     * Without a pending type, the condition word comes from the current token; a pending CONDITION
     * makes this block an ELSE and clears the flag. The primary condition is registered as a
     * scope. Inside the body, the callback moves any new operand into the local operands. An
     * operator token builds a predicate on the newest condition, and an AND or OR word starts a
     * new condition. After a body that did not fail, the conditions are folded together.
     */
    protected ParseResult parseIfElse(Frame du) throws IOException {
        // IF, ELSE
        Deque<Condition> conditions = new ArrayDeque<>();
        final ConditionWord iw;
        if (pendingType == BlockType.UNDEFINED) {
            iw = ConditionWord.byName(currentTokenizer().sval);
        }
        else if (pendingType == BlockType.CONDITION) {
            iw = ConditionWord.ELSE;
            pendingType = BlockType.UNDEFINED;
        }
        else {
            logger.error(messages[5]
                    + pendingType);
            return ParseResult.FAILED;
        }
        Condition condition = new Condition(getRootScope(), null, iw);
        conditions.addLast(condition);
        applyScope(condition);

        Deque<Value> operands = new ArrayDeque<>();

        ParseResult result = parseAlternatives(du, () -> {
            ParseResult onResult = ParseResult.UNHANDLED;
            // The Supplier cannot throw checked exceptions, so an IOException from operator
            // parsing is logged here and turned into FAILED.
            try {
                if (operandStack.isEmpty() == false) {
                    operands.addLast(operandStack.pollLast());
                    onResult = ParseResult.SUCCESS;
                }
                else {
                    String sval = currentTokenizer().sval;
                    OperatorType ot = OperatorType.byName(sval);
                    if (ot != OperatorType.UNDEFINED) {
                        onResult = parseOperator(ot,
                                conditions.getLast(), operands,
                                false, du);
                    }
                    else {
                        final ConditionWord w = ConditionWord.byName(sval);
                        if (w == ConditionWord.OR || w == ConditionWord.AND) {
                            conditions.addLast(
                                    new Condition(getRootScope(), null,
                                            w));
                            onResult = ParseResult.SUCCESS;
                        }
                    }
                }
                if (onResult != ParseResult.FAILED) {
                    return onResult;
                }
            }
            catch (IOException e) {
                logger.error(Log.describe(e));
                return ParseResult.FAILED;
            }
            return onResult;
        });
        if (result != ParseResult.FAILED) {
            applyCurrentScope();
            ParseResult r2 = combineConditions(conditions);
            if (r2 != ParseResult.SUCCESS) {
                return r2;
            }
        }
        return result;
    }

    /**
     * Folds the conditions left to right into the first one's predicate, with no precedence: [c1,
     * AND c2, OR c3] becomes (p1 && p2) || p3. p1 and p2 are captured before setPredicate, so the
     * new lambda calls the previous predicate instead of itself. Each later condition is added as
     * a child of the first condition's outer event.
     */
    private ParseResult combineConditions(Deque<Condition> conditions) {
        if (logLevel > 1) {
            if (conditions.size() > 1) {
                logger.debug(String.format(messages[60],
                        currentLine(),
                        conditions.size()));
            }
        }
        if (conditions.isEmpty()) {
            return ParseResult.FAILED;
        }
        Condition condition = conditions.pollFirst();
        Event l = condition.getOuter();
        while (true) {
            if (conditions.isEmpty()) {
                break;
            }
            Condition condition2 = conditions.pollFirst();
            Predicate<Entity> p1 = condition.getPredicate();
            Predicate<Entity> p2 = condition2.getPredicate();
            switch (condition2.word) {
                case AND:
                    condition.setPredicate(y1 -> p1.test(y1) && p2.test(y1));
                    break;

                case OR:
                    condition.setPredicate(y1 -> p1.test(y1) || p2.test(y1));
                    break;

                default:
                    reportError(new RuleSyntaxException(
                            messages[16] + condition2.word,
                            currentLine()));
                    return ParseResult.FAILED;
            }
            l.addChild(condition2);
        }
        return ParseResult.SUCCESS;
    }

    /**
     * NOT reads the next operator word and calls back in with not set to true. UNDEFINED leaves
     * the result UNHANDLED.
     */
    private ParseResult parseOperator(OperatorType type, Condition condition, Deque<Value> operands, boolean not, Frame du) throws IOException {
        ParseResult result = ParseResult.UNHANDLED;
        switch (type) {
            case UNDEFINED:
                break;

            case CONTAINS:
                result = parseContains(condition, not, operands, du);
                break;

            case EQUALS:
                result = parseEquals(condition, not, operands, du);
                break;

            case IN:
                result = parseIn(condition, not, operands, du);
                break;

            case NOT:
                result = parseOperatorName(condition, operands, du);
                break;

            default:
                logger.error(messages[20]
                        + type);
        }

        return result;
    }

    /**
     * The right side is parsed now and the predicate runs later for each entity. The line is
     * captured here because the tokenizer has moved on by evaluation time. Plain values are
     * compared with valuesEqual. When exactly one side is a path, it is moved to the right and the
     * other side's strings must match it as a suffix sequence. Two paths are logged and give
     * false.
     */
    private ParseResult parseEquals(Condition condition, boolean not, Deque<Value> operands, Frame du) throws IOException {
        Comparison comp = new Comparison(OperatorType.EQUALS, not);
        parseComparison(comp, operands, du);
        final int line = currentLine();
        condition.setPredicate(z -> {
            Comparison x = Comparison.resolve(comp, z);
            if (x == null) {
                return false;
            }
            boolean b;
            if (x.left.isPath() == false && x.right.isPath() == false) {
                b = CommonUtil.valuesEqual(x.left, x.right);
            }
            else if (x.left.isPath() && x.right.isPath()) {
                logger.error(String.format(messages[51],
                        x.left, x.right));
                return false;
            }
            else if (x.left.isPath()) {
                x.swap();
                b = matchesSuffix(x.left.getStrings(), x.right.getStrings());
            }
            else {
                b = matchesSuffix(x.left.getStrings(), x.right.getStrings());
            }
            if (not) {
                b = b == false;
            }
            if (logLevel > 2) {
                x.logResult(b, line);
            }
            return b;
        });
        return ParseResult.SUCCESS;
    }

    /**
     * The next token must be a word naming the negated operator; a non-word token has a null sval
     * and is an error.
     */
    private ParseResult parseOperatorName(Condition condition, Deque<Value> operands, Frame du) throws IOException {
        String s = readToken();
        if (s == null) {
            reportError(new RuleSyntaxException(
                    messages[63], currentLine()));
            return ParseResult.FAILED;
        }
        OperatorType ot = OperatorType.byName(s);
        return parseOperator(ot, condition, operands, true, du);
    }

    /**
     * "a IN b" is stored as "b CONTAINS a": the sides are swapped and the operator is changed, so
     * checkCondition only has to handle CONTAINS.
     */
    private ParseResult parseIn(Condition condition, boolean not, Deque<Value> operands, Frame du) throws IOException {
        Comparison comp = new Comparison(OperatorType.IN, not);
        ParseResult result = parseComparison(comp, operands, du);
        if (result != ParseResult.SUCCESS) {
            return result;
        }
        comp.swap();
        comp.operator = OperatorType.CONTAINS;
        return addCondition(condition, not, comp);
    }

    private ParseResult parseContains(Condition condition, boolean not, Deque<Value> operands, Frame du) throws IOException {
        Comparison comp = new Comparison(OperatorType.CONTAINS, not);
        parseComparison(comp, operands, du);
        return addCondition(condition, not, comp);
    }

    /**
     * Both sides must be set. The predicate logs any exception thrown while checking and treats it
     * as false.
     */
    public ParseResult addCondition(@NonNull Condition condition, boolean not, @NonNull Comparison compare) {
        if (compare.isComplete() == false) {
            reportError(new RuleSyntaxException(String.format(messages[44], compare), currentLine()));
            return ParseResult.FAILED;
        }
        final int line = currentLine();
        condition.setPredicate(z -> {
            try {
                return checkCondition(z, not, compare, line);
            }
            catch (Exception e) {
                logger.error(Log.describe(e));
            }
            return false;
        });
        return ParseResult.SUCCESS;
    }

    /**
     * Sides are resolved for the entity first, and a null resolution gives false. A list on the
     * left goes to evaluateComparison. Text on the left is a substring test, so "abcd" contains
     * "bc" is true, and a list on the right is rejected there. Negation is applied last.
     */
    public boolean checkCondition(Entity z, boolean not, Comparison compare, int line) {
        Comparison x = Comparison.resolve(compare, z);
        if (x == null) {
            return false;
        }
        boolean b;
        if (x.left.isList()) {
            b = evaluateComparison(x, line);
        }
        else if (x.left.isText()) {
            if (x.right.isList()) {
                logger.error(String.format(
                        messages[43], x, line));
                return false;
            }
            b = x.left.getString().contains(x.right.getString());
        }
        else {
            logger.error(String.format(
                    messages[59], x, line));
            return false;
        }
        if (not) {
            b = b == false;
        }
        if (logLevel > 2) {
            x.logResult(b, line);
        }
        return b;
    }

    /**
     * A path on the left is rejected. Text on the right is tested as an element of the left list.
     * A path on the right uses matchesPath. A plain list on the right must appear as a contiguous
     * run: [a,b,c] contains [b,c] is true, and [a,c] is false.
     */
    public boolean evaluateComparison(Comparison x, int line) {
        boolean b;
        if (x.left.isPath()) {
            logger.error(String.format(
                    messages[41], x.left, line));
            return false;
        }

        if (x.right.isText()) {
            b = x.left.getValues().contains(x.right);
        }
        else if (x.right.isList()) {
            if (x.right.isPath()) {
                b = matchesPath(x.left.getStrings(), x.right.getStrings());
            }
            else {
                b = Collections.indexOfSubList(x.left.getValues(), x.right.getValues()) != -1;
            }
        }
        else {
            logger.error(String.format(
                    messages[57], x, line));
            return false;
        }
        return b;
    }

    /**
     * more starts true and totCount is 0, so the condition may start at any value and values may
     * follow the match.
     */
    public static boolean matchesPath(List<String> value, List<String> condition) {
        return matchesSequence(value, condition, true, 0);
    }

    /**
     * more starts false and totCount is the value count, so matching must begin at the first value
     * and consume every value.
     */
    public static boolean matchesSuffix(List<String> value, List<String> condition) {
        return matchesSequence(value, condition, false, value.size());
    }

    /**
     * Walks the condition with iTarget and the values with iValues. A match clears more, after
     * which the following values must match in a row. A mismatch is skipped only while more is
     * true. For value [a,b,c] and condition [b,c] with more true: a is skipped, then b and c
     * match, and iTarget reaches 2, giving true. With more false, a≠b fails at once. For [a,b,x,c]
     * and [b,c], x≠c after the match gives false.
     */
    public static boolean matchesSequence(List<String> value, List<String> condition, boolean more, int totCount) {
        int iTarget = 0;
        int iValues = 0;
        while (iTarget < condition.size()) {
            String current = condition.get(iTarget);
            if ("".equals(current)) {
                more = true;
                iTarget++;
            }
            else if ("".equals(current)) {
                iTarget++;
                iValues++;
                if (iValues > value.size()) {
                    return false;
                }
                continue;
            }
            if (iValues < value.size()) {
                String check = value.get(iValues);
                if (Objects.equals(current, check)) {
                    more = false;
                }
                else {
                    if (more) {
                        // continue
                    }
                    else {
                        return false;
                    }
                }
                if (more == false) {
                    iTarget++;
                }
                iValues++;
                continue;
            }
            else {
                break; // out of while
            }
        }
        // A run ending before totCount values fails, so [a,b] against [a,b,c] as a suffix gives
        // false.
        if (more == false && iValues < totCount) {
            return false;
        }
        if (iTarget != condition.size()) {
            return false;
        }
        return true;
    }

    /**
     * The left side is the last value collected before the operator. Without it, an error is
     * reported with the last valueStack entry, if any, for context. The next token is then parsed
     * as one expression, whose operand becomes the right side. If that parse yields no operand,
     * its state is returned and comp.right stays unset.
     */
    public ParseResult parseComparison(@NonNull Comparison comp, Deque<Value> operands, Frame du) throws IOException {
        Value p0 = operands.pollLast();
        if (p0 == null) {
            if (valueStack.isEmpty() == false) {
                p0 = valueStack.getLast();
            }
            reportError(new RuleSyntaxException(messages[45] + String.valueOf(p0), currentLine()));
            return ParseResult.FAILED;
        }
        comp.left = p0;
        if (operandStack.isEmpty() == false) {
            logger.debug(messages[49] + operandStack);
        }
        nextToken2();
        ParseResult state = parseExpression(du);
        if (state == ParseResult.SUCCESS && operandStack.isEmpty() == false) {
            comp.right = operandStack.pollLast();
            if (operandStack.isEmpty() == false) {
                logger.debug(messages[14] + operandStack);
            }
            logger.debug(String.format(messages[25],
                    currentLine(), comp.getLeftText(), comp.operator.getSymbol(), comp.getRightText()));
            return ParseResult.SUCCESS;
        }
        return state;
    }

    /**
     * Loop blocks take no values themselves; unhandled tokens inside them end up as string
     * operands.
     */
    private ParseResult parseDefault(Frame du) throws IOException {
        return parseAlternatives(du, () -> ParseResult.UNHANDLED);
    }

    /**
     * The flag word is upper-cased before enum lookup, so case does not matter; both spellings
     * lead to an '='-separated list.
     */
    private ParseResult parseFlag(Frame du) throws IOException {
        String sFlag = readToken();
        if (sFlag == null) {
            reportError(new RuleSyntaxException(messages[48]
                    + BlockType.INSTANTIATE.name()
                    + messages[7]
                    + BlockType.INSTANTIATE.getKeyword(),
                    currentLine()));
            return ParseResult.FAILED;
        }
        final EntryFlag iFlag = CommonUtil.toEnum(EntryFlag.class, sFlag.toUpperCase(), EntryFlag.UNDEFINED);
        ParseResult result;
        switch (iFlag) {
            case ATTRIBUT:
            case ATTRIBUTE:
                result = parseList('=');
                break;
            default:
                reportError(new RuleSyntaxException(messages[11] + sFlag,
                        currentLine()));
                result = ParseResult.FAILED;
        }
        return result;
    }

    @Nullable
    public Sources getOrCreateEntry(@Nullable String title) {
        if (title == null) {
            return null;
        }
        Sources entry = findEntry(title);
        if (entry != null) {
            return entry;
        }
        else {
            entry = new Sources(title);
            entry.setTitle(title);
            entry.setLabel(title);
            entry.setDisplayState(DisplayState.COLLAPSED);
            addEntry(entry);
            return entry;
        }
    }

    @Nullable
    public Sources findEntry(@Nullable String title) {
        for (Sources entry : entries) {
            if (entry.matches(title)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A null entry gives FAIL, and an entry equal to one already in the set gives SKIP.
     */
    public AddResult addEntry(@Nullable Sources entry) {
        if (entry == null) {
            return AddResult.FAIL;
        }
        return entries.add(entry) ? AddResult.SUCCESS : AddResult.SKIP;
    }

    @NonNull
    public Stream<Sources> entryStream() {
        return entries.stream();
    }

    public void clearEntries() {
        entries.clear();
    }

    /**
     * The first token names the new entry. Each following "name = value" pair goes through
     * parseArgs, and its name must be an EntryFlag, again matched case-insensitively. The value is
     * passed to the flag as a one-string list, or as a list's strings. The entry is added only
     * once the terminating word is read, and EOF before that is an error.
     */
    private ParseResult parseList(char separator) throws IOException {
        String sValue = readToken();
        Sources tEntry = new Sources(sValue);
        boolean stop = false;
        while (stop == false) {
            String sToken = readToken();
            if (isEol()) {
                continue;
            }
            if (isEof()) {
                reportError(new RuleSyntaxException(messages[4],
                        currentLine()));
                return ParseResult.FAILED;
            }
            if (messages[34].equals(sToken)) {
                stop = true;
                continue;
            }
            final ListValue prefixes = parseArgs(separator);
            boolean nested = prefixes.size() > 1;
            EntryFlag iFlag = EntryFlag.UNDEFINED;
            if (nested) {
                String sFlag = prefixes.get(0).getString();
                iFlag = CommonUtil.toEnum(EntryFlag.class, sFlag.toUpperCase(), EntryFlag.UNDEFINED);
            }
            if (nested && iFlag != EntryFlag.UNDEFINED) {
                List<String> listValue;
                Value pValue = prefixes.get(1);
                if (pValue.isSingleValue()) {
                    listValue = new ArrayList<>(1);
                    listValue.add(pValue.getString());
                }
                else {
                    listValue = pValue.getStrings();
                }
                iFlag.apply(tEntry, listValue);
            }
            else if (hasError()) {
                return ParseResult.FAILED;
            }
            else {
                reportError(new RuleSyntaxException(String.format(messages[10], prefixes),
                        currentLine()));
                return ParseResult.FAILED;
            }
        }
        addEntry(tEntry);
        return ParseResult.SUCCESS;
    }

    @NonNull
    private ListValue parseArgs(@NonNull char separator) throws IOException {
        ListValue vArguments = new ListValue();
        String sValue = currentTokenizer().sval;
        if (sValue == null) {
            reportError(new RuleSyntaxException(messages[42], currentLine()));
            return vArguments;
        }
        vArguments.add(new StringValue(sValue));
        nextToken2();
        if (currentTokenizer().ttype != separator) {
            String sToken = currentTokenizer().sval;
            reportError(new RuleSyntaxException(messages[3]
                    + sToken, currentLine()));
            return vArguments;
        }
        final String sSecond = readToken();
        // An array block leaves its list on operandStack, which becomes the second argument.
        if (currentTokenizer().ttype == BlockType.ARRAY.getKeywordChar()) {
            parseBlock(BlockType.ARRAY);
            vArguments.add(operandStack.pollLast());
            if (operandStack.isEmpty() == false) {
                logger.debug(messages[21] + operandStack);
            }
        }
        else {
            if (sSecond == null) {
                reportError(new RuleSyntaxException(messages[9], currentLine()));
                return vArguments;
            }
            vArguments.add(new StringValue(sSecond));
        }
        if (logLevel > 2) {
            logger.debug(String.format(messages[2],
                    currentLine(), vArguments.get(0), separator, vArguments));
        }
        return vArguments;
    }

    /**
     * The current token must be the opening character. The list starts with one empty slot, and
     * each value fills the last slot. A ',' or '/' opens a new slot and sets the separator, the
     * last one seen being kept. Two values without a separator between them are an error. For
     * example, [a, b] becomes a ','-separated list [a, b]. An empty first slot is removed
     * afterwards, so [ ] gives an empty list.
     */
    private ParseResult parseBracketed(Frame du, BlockType type) throws IOException {
        if (currentTokenizer().ttype != type.getKeywordChar()) {
            reportError(new RuleSyntaxException(
                    messages[33], currentLine()));
            return ParseResult.FAILED;
        }
        ListValue vList = new ListValue();
        vList.add(new StringValue(""));
        ParseResult state = parseAlternatives(du, () -> {
            String sValue = currentTokenizer().sval;
            // A pending operand fills the slot unless its string equals an imported file name.
            if (operandStack.isEmpty() == false && loadedFiles.contains(operandStack.getLast().getString()) == false) {
                vList.set(vList.size() - 1, operandStack.pollLast());
                return ParseResult.SUCCESS;
            }
            else if (sValue != null) {
                Value vPrevious = vList.getLastValue();
                if (vPrevious != null) {
                    if (vPrevious.isEmpty() == false) {
                        reportError(
                                new RuleSyntaxException(
                                        String.format(messages[30],
                                                vList.getSeparator(), vPrevious,
                                                sValue),
                                        currentLine()));
                        return ParseResult.FAILED;
                    }
                }
                vList.set(vList.size() - 1,
                        new StringValue(sValue));
                return ParseResult.SUCCESS;
            }
            if (currentTokenizer().ttype == ',' || currentTokenizer().ttype == '/') {
                if (vList.getLastValue() == null) {
                    vList.set(vList.size() - 1, new StringValue(""));
                }
                vList.add(new StringValue(""));
                vList.setSeparator((char) currentTokenizer().ttype);
            }
            return ParseResult.SUCCESS;
        });
        if (vList.get(0).isEmpty()) {
            vList.remove(0);
        }
        if (state == ParseResult.SUCCESS) {
            Value value;
            // An operand still pending after the body is appended to the list as a list of its
            // own.
            if (operandStack.isEmpty() == false) {
                logger.debug(messages[36] + operandStack);
                value = operandStack.pollLast();
                vList.add(ListValue.from(value));
            }
            operandStack.addLast(vList);
            if (logLevel > 2) {
                logger.debug(String.format(messages[19],
                        currentLine(), vList.toString()));
            }
        }
        return state;
    }

    /**
     * Commands are tried before variables and functions, so a variable named like a command would
     * never be reached; parseAlias rejects such names.
     */
    private ParseResult parseIdentifier(Frame du) throws IOException {
        String sValue = currentTokenizer().sval;
        if (sValue == null) {
            return ParseResult.UNHANDLED;
        }
        ParseResult xError = parseCommandKeyword(sValue, du);
        if (xError != ParseResult.UNHANDLED) {
            return xError;
        }
        xError = parseVariable(sValue, du);
        if (xError != ParseResult.UNHANDLED) {
            return xError;
        }
        xError = parseFunction(sValue, du);
        if (xError != ParseResult.UNHANDLED) {
            return xError;
        }
        return xError;
    }

    private ParseResult parseCommandKeyword(String sValue, Frame du) throws IOException {
        final Command iCommand = Command.byName(sValue);
        if (iCommand == Command.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }
        ParseResult result = parseCommand(iCommand);
        return result;
    }

    /**
     * Arguments come from a following bracket block through parseValue. A definition that needs
     * arguments fails when there is no block or when it has fewer values than required: needing 2
     * and getting [a] gives FAILED. A DirectFunction is turned into an event now; a UnitFunction
     * is left as an operand for evaluateTemplate.
     */
    private ParseResult parseFunction(String sFunction, Frame du) throws IOException {
        FunctionDefinition dt = FunctionValue.findDefinition(sFunction);
        if (dt == null) {
            return ParseResult.UNHANDLED;
        }
        else {
            FunctionValue queue = new FunctionValue(dt);
            ParseResult result = parseValue();
            if (result == ParseResult.FAILED) {
                return result;
            }
            if (dt.getArgumentCount() > 0) {
                if (result != ParseResult.SUCCESS || operandStack.isEmpty()) {
                    result = ParseResult.FAILED;
                }
                else {
                    final Value pValue = operandStack.pollLast();
                    List<Value> parameters = pValue.getValues();
                    if (dt.getArgumentCount() > parameters.size()) {
                        result = ParseResult.FAILED;
                    }
                    queue.setParameters(parameters);
                }
                if (result != ParseResult.SUCCESS) {
                    reportError(new RuleSyntaxException(
                            String.format(messages[55],
                                    dt.getArgumentCount(), queue),
                            currentLine()));
                    return ParseResult.FAILED;
                }
            }
            if (logLevel > 1) {
                logger.debug(String.format(messages[13],
                        queue));
            }
            if (dt instanceof DirectFunction) {
                // CALL: DIRECT function
                return applyFunction(queue);
            }
            else if (dt instanceof UnitFunction) {
                // CALL: DEFER function
                return queueFunction(queue);
            }
        }
        return ParseResult.UNHANDLED;
    }

    /**
     * The event joins the root scope's children and is applied by applyAll during validate.
     */
    private ParseResult applyFunction(FunctionValue function) throws IOException {
        Event l = Payload.create(getRootScope(), function);
        getRootScope().addChild(l);
        return ParseResult.SUCCESS;
    }

    private ParseResult queueFunction(FunctionValue function) {
        operandStack.addLast(function);
        return ParseResult.SUCCESS;
    }

    // VALUE
    public ParseResult parseValue() throws IOException {
        ParseResult result = parseByCode(nextToken2());
        if (result == ParseResult.UNHANDLED) {
            currentTokenizer().pushBack();
        }
        return result;
    }

    /**
     * Only the array and parenthesis opening characters count as value starters.
     */
    public BlockType typeOfCode(int code) {
        if (code == BlockType.ARRAY.getKeywordChar()) {
            return BlockType.ARRAY;
        }
        else if (code == BlockType.PARENTHESIS.getKeywordChar()) {
            return BlockType.PARENTHESIS;
        }
        else {
            return BlockType.UNDEFINED;
        }
    }

    public ParseResult parseByCode(int code) throws IOException {
        final BlockType type = typeOfCode(code);
        if (type == BlockType.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }
        else {
            ParseResult result = parseBlock(type);
            return result;
        }
    }

    /**
     * Pushes the stored Value object for a known alias name, and returns UNHANDLED for any other
     * name.
     */
    private ParseResult parseVariable(String sValue, Frame du) {
        Value pValue = getVariables().get(sValue);
        if (pValue == null) {
            return ParseResult.UNHANDLED;
        }
        operandStack.addLast(pValue);
        if (logLevel > 2) {
            logger.debug(String.format(
                    messages[17], currentLine(), sValue, pValue));
        }
        return ParseResult.SUCCESS;
    }

    // COMMAND
    private ParseResult parseCommand(Command command) throws IOException {
        ParseResult result;
        switch (command) {
            case ALIAS:
                result = parseAlias();
                break;
            case IMPORT:
                result = parseImport();
                break;
            case VERSION:
                result = parseVersion();
                break;
            default:
                String optionName = command.getName();
                reportError(new RuleSyntaxException(
                        messages[62] + optionName, currentLine()));
                result = ParseResult.FAILED;
        }
        return result;
    }

    /**
     * The name must be a word that is not a command. The value is a bracket block or the rest of
     * the line's words. evaluate with a null entity returns the value unchanged, so the stored
     * value may be an unevaluated function. Redefining a name logs a warning with the new and old
     * values.
     */
    private ParseResult parseAlias() throws IOException {
        String name = readToken();
        if (name == null) {
            reportError(new RuleSyntaxException(messages[67], currentLine()));
            return ParseResult.FAILED;
        }
        final Command imported = Command.byName(name);
        if (imported != Command.UNDEFINED) {
            reportError(new RuleSyntaxException(String.format(messages[70], name), currentLine()));
            return ParseResult.FAILED;
        }
        Value param;
        ParseResult state1 = parseValue();
        if (state1 == ParseResult.FAILED) {
            return ParseResult.FAILED;
        }
        else if (state1 == ParseResult.UNHANDLED) {
            param = readArguments();
            if (param.isEmpty()) {
                reportError(new RuleSyntaxException(String.format(messages[47], name), currentLine()));
                return ParseResult.FAILED;
            }
        }
        else {
            param = operandStack.pollLast();
            if (operandStack.isEmpty() == false) {
                logger.debug(messages[56] + operandStack);
            }
        }
        final Value value = evaluate(param, null);
        Value old = getVariables().put(name, value);
        if (old != null) {
            logger.warn(String.format(messages[68],
                    currentLine(), name, value, old));
        }
        else if (logLevel > 0) {
            logger.debug(String.format(messages[26],
                    currentLine(), name, value));
        }
        return ParseResult.SUCCESS;
    }

    /**
     * One word gives a string value; any other count gives a space-separated list, which
     * parseAlias rejects when it is empty.
     */
    public Value readArguments() throws IOException {
        List<String> values = Parsers.readWords(currentTokenizer());
        Value param;
        if (values.size() == 1) {
            param = new StringValue(values.get(0));
        }
        else {
            param = new ListValue(' ', values);
        }
        return param;
    }

    /**
     * The version word replaces sourceName; a non-word token is an error.
     */
    private ParseResult parseVersion() throws IOException {
        String name = readToken();
        if (name == null) {
            reportError(new RuleSyntaxException(messages[46], currentLine()));
            return ParseResult.FAILED;
        }
        sourceName = name;
        return ParseResult.SUCCESS;
    }

    /**
     * The name is recorded in loadedFiles before its existence is checked. It is tried as given,
     * then as a sibling of the current session file. The new tokenizer is appended, so the next
     * token read comes from the imported file.
     */
    private ParseResult parseImport() {
        try {
            String fileName = readToken();
            if (CommonUtil.isBlank(fileName)) {
                reportError(new RuleSyntaxException(messages[73], currentLine()));
                return ParseResult.FAILED;
            }
            loadedFiles.add(fileName);
            Path loadFile = Paths.get(fileName);
            if (loadFile.toFile().exists() == false) {
                loadFile = session.getFile().toPath().resolveSibling(loadFile);
                if (loadFile.toFile().exists() == false) {
                    reportError(new RuleSyntaxException(messages[37] + loadFile, currentLine()));
                    return ParseResult.FAILED;
                }
            }
            logger.info(String.format(messages[66], currentLine(), loadFile));
            addReader(new BufferedReader(new InputStreamReader(new FileInputStream(loadFile.toFile()), ConfigDefaults.CHARSET)));
        }
        catch (IOException e) {
            logger.error(Log.describe(e));
            return ParseResult.FAILED;
        }
        return ParseResult.SUCCESS;
    }

    /**
     * An invalid session gives FAILED without applying anything. Otherwise events are applied, and
     * the result is SUCCESS whatever applyAll returns.
     */
    private ParseResult validate() {
        if (session.isValid() == false) {
            logger.error(messages[35]);
            return ParseResult.FAILED;
        }
        applyAll();
        ParseResult result = ParseResult.SUCCESS;
        return result;
    }

    /**
     * Null arguments are rejected. The mapping goes into the static registry, visible to every
     * parser until reset().
     */
    public static boolean registerMapping(@Nullable String source, @Nullable String name) {
        if (source == null || name == null) {
            return false;
        }
        Log.LOGGER.debug(messages[32]
                + source + messages[69] + name);
        registry.register(source, name);
        return true;
    }

    @NonNull
    public static String decodeName(@Nullable String source) {
        return registry.lookup(source);
    }

    /**
     * Does nothing while the Dispatcher is inactive. Otherwise it visits the current scope with an
     * action that casts each event it receives to Payload and applies it.
     */
    public boolean applyAll() {
        Dispatcher dispatch = Dispatcher.getInstance();
        if (dispatch.isActive() == false) {
            return false;
        }
        Consumer<Event> action = l -> {
            Dispatcher.apply((Payload) l);
        };
        if (dispatch.size() > 1) {
            logger.debug(messages[52]);
        }
        return getCurrentScope().visit(action, null);
    }

    /** One open block on the stack of the parser: its type and the line it opened on. */
    protected static class Frame {
        private final BlockType type;
        private final int line;

        public Frame(final BlockType type, final int line) {
            this.type = type;
            this.line = line;
        }

        public BlockType getType() {
            return type;
        }

        public int getLine() {
            return line;
        }

        /**
         * Prints type and line, for example LOOP@12.
         */
        @Override
        public String toString() {
            return type + "@" + line;
        }
    }
}
