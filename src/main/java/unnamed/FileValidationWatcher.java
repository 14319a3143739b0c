/*
 * Watches a workspace's files and turns each accepted change into file-table updates and published
 * change events, routing entries through an EntryValidator when the configured mode asks for one.
 * processEvents drains a WatchKey, resolves each event path against the watched directory, drops
 * repeats and passes each path to handleEvent. processFile filters and checks readability, updates
 * the FileTable, then calls checkEntry. checkEntry decides, from the entry's change state and
 * validation status, whether to submit it for validation, settle a refusal or validation, or
 * publish a creation, modification or deletion event through the notify methods. The validation
 * mode is fixed in the constructor, and the validator exists only in the two validating modes.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.util.ArrayList;
import java.util.List;

public class FileValidationWatcher extends BaseFileWatcher {

    /**
     * Stays null unless the constructor picks VALIDATION or MANDATORYVALIDATION, so every use
     * outside those modes must allow for null.
     */
    @Nullable
    private EntryValidator validator;

    /**
     * Set exactly once on every constructor path, including the fallback to DEFAULT when no
     * setting value is found.
     */
    @NonNull
    private final ValidationMode validationMode;   

    
    public FileValidationWatcher(@NonNull Workspace workspace) throws IOException {
        super(workspace);

        // The setting is looked up by a key from the static messages table and cast to
        // ConfigSetting; a missing setting or a null value both lead to DEFAULT.
        ConfigSetting cfgValidationMode = (ConfigSetting)
                AppDirs.getInstance().getSetting((Object) messages[6]);
        
        String validationPolicy = null;
        if(cfgValidationMode != null) {
            Object value = cfgValidationMode.getValue();
            if(value != null) {
                validationPolicy = value.toString();
            }
        }
        
        if(validationPolicy != null) {
            // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for
            // any other text, so a misspelled setting aborts construction.
            ValidationMode policy = ValidationMode.valueOf(validationPolicy);
            
            // Only the two validating modes build an EntryValidator, and both pass the same
            // setting object to it.
            switch(policy) {
                case DEFAULT:
                    this.validationMode = ValidationMode.DEFAULT;
                    break;
                    
                case VALIDATION:
                    this.validationMode = ValidationMode.VALIDATION;
                    this.validator = new EntryValidator(this, 
                            AppDirs.getInstance(), cfgValidationMode, this.workspace);
                    break;
                    
                case MANDATORYVALIDATION:
                    this.validationMode = ValidationMode.MANDATORYVALIDATION;
                    this.validator = new EntryValidator(this, 
                            AppDirs.getInstance(), cfgValidationMode, this.workspace);
                    break;

                // Any other constant is still kept as the mode, but no validator is built and an
                // error is logged when a logger is present.
                default:
                    this.validationMode = policy;
                    if(Log.logger != null) {
                        Log.logger.error(messages[1]+policy);
                    }
            }
            
        } else {
            this.validationMode = ValidationMode.DEFAULT;
        }
    }
    
    @Override
    protected String getLabel() {
        return messages[3];
    }

    private ChangeSource resolveTarget(File entry) {
        return null;
    }

    /** 
     * Если файл не удается открыть для чтения, то обработку выполнить невозможно
     * 
     * @param entry 
     */
    @Override
    protected ProcessResult processFile(@NonNull File entry, WatchEvent.Kind<Path> kind) {
        // Read once per call; when false, the debug line after a successful table update is
        // suppressed.
        final boolean debugUnitTests = FileTable.isLive();
        
        if(!isAccepted(entry)) {
            return ProcessResult.SKIP;
        }
        
        FileTable fileTable = workspace.getFileTable();                
        
        // Only a file that exists but cannot be read fails; a missing file passes, so a deletion
        // still reaches the table update below.
        if(!entry.canRead() && entry.exists()) {
            Log.logger.error(messages[9], entry);
            return ProcessResult.FAIL;
        }
        
        // A null result means the table produced no entry, and checkEntry is skipped; SUCCESS is
        // still returned in both cases.
        CacheEntry cacheEntry = fileTable.addOrUpdateItem(entry.toPath(), null);
        if(cacheEntry!=null) {
            // Passing false makes checkEntry judge the stored state rather than a pending
            // mutation.
            checkEntry(cacheEntry, false);
            if(!debugUnitTests) {
                Log.logger.debug(messages[10], entry);
            }
        } else {
            Log.logger.debug(messages[10], entry);
        }
        return ProcessResult.SUCCESS;
    }
            

    /**
     * Ответ на событие
     * 
     * @param key
     * @param targetName 
     */
    @Override
    protected void processEvents(WatchKey key, @Nullable Path targetName) {
        // In test mode the targetName filter is ignored, so every path in the batch is handled.
        final boolean debugUnitTests = FileTable.isTestMode();
        // Holds the paths already handled in this batch, so that several events for one file, such
        // as create followed by modify, trigger only one handleEvent call.
        List<Path> catched = new ArrayList<>();
        
        for(WatchEvent<?> event : key.pollEvents()) {
            Object context = event.context();
            
            if(context instanceof Path) {
                Path entryName = (Path) context;

                // Event contexts are relative names; resolving them against the watched directory
                // gives the full path that is compared with targetName and stored in the list.
                Path name = ((Path)key.watchable()).resolve(entryName);

                // With targetName null every path is handled; otherwise only the matching path is,
                // and a repeat is always skipped.
                if((targetName != null && !name.equals(targetName) && !debugUnitTests) || 
                        catched.contains(name)) {
                    continue;
                }
                handleEvent(event, name);
                catched.add(name);
            } 
        }
    }       
    
    
/**
 * Обработать запись в файловой системе.
 * 
 * @param entry
 * @param isMutation
 */
    public boolean checkEntry(CacheEntry entry, boolean isMutation) {
        // Test mode changes several early returns below into fall-throughs, so tests can drive an
        // entry through more than one branch in a single call.
        final boolean debugUnitTests = FileTable.isTestMode();
        FileTable fileTable = workspace.getFileTable();
        // isMutation selects which state of the entry is read; processFile passes false.
        EntryChange state = entry.getState(isMutation);

        // NEW and OUTDATED continue to the status handling below, ERROR stops outside test mode,
        // DELETED returns from its own block, and every other state returns false.
        switch(state) {
            case NEW:
            case OUTDATED:
                break;

            case ERROR:
                if(!debugUnitTests) {
                    return false;
                }
                break;
                
            // Decides whether a deletion is reported: a temporary entry with no status is never
            // reported; without a validator any other deletion is; with a validator only a tracked
            // entry is.
            case DELETED: {
                boolean validatorStatus = false;

                if(!entry.isTemporary() || entry.getStatus() != null) {
                    if(validator != null) {
                        validatorStatus = validator.isTracked(entry);
                        // A refused entry that is still in progress with the validator is not
                        // reported outside test mode. For example, a tracked, in-progress, REFUSED
                        // entry gives false here and notifyDeleted is skipped.
                        if(validator.isInProgress(entry) && entry.getStatus() == EntryStatus.REFUSED) {
                            validatorStatus = false;
                            if(debugUnitTests) {
                                validatorStatus = true;
                            }
                        }
                    } else {
                        validatorStatus = true;
                    }
                }

                if(validatorStatus) {
                    // Обновить отображение связанной записи перед уведомлением об удалении
                    EntryContext entryContext = entry.getContext();
                    RecordRegistry registry = entryContext != null ?
                            entryContext.getRecordRegistry() : null;
                    if(registry != null) {
                        // The record id is narrowed to int before being widened to long, so ids
                        // beyond the int range wrap before the lookup.
                        CacheRecord record = registry.findRecord((long) (int) entry.getRecordId());
                        if(record != null && record.getNotifier() != null) {
                            record.getNotifier().refresh();
                        }
                    }
                    // Runs only after the linked record's notifier has been refreshed, so the
                    // display is current before the deletion event goes out.
                    notifyDeleted(entry);
                }
                return validatorStatus;
            }

            default:
                return false;
        }

        // Only NEW, or ERROR in test mode, reach this block; OUTDATED goes straight to the second
        // status switch.
        if(state != EntryChange.OUTDATED) {
            // Without a status, or with validation disabled, a NEW entry is treated as a plain
            // creation below.
            if(entry.getStatus() != null && validationMode.isEnabled()) {
                switch(entry.getStatus()) {
                    // A pending tracked entry has its action applied to the table before it is
                    // submitted; if the validator is busy or the entry is already in progress, a
                    // message is shown instead, and true is returned either way.
                    case PENDING: {
                        if(validator!=null && validator.isTracked(entry)) {
                            if(validator.canSubmit() && 
                                    !validator.isInProgress(entry)) {
                                
                                ActionType action = entry.getAction();
                                fileTable.handleAction(entry, action);
                                validator.submit(entry);

                                if(!debugUnitTests) {
                                    return true;
                                }
                            }
                            
                            // Outside test mode this is reached only when the entry could not be
                            // submitted; in test mode it also follows a successful submit.
                            Controller3 controller = 
                                    Workspace.getInstance().getController();
                            String msg = messages[0]+entry.getName()+messages[8];
                            controller.showMessage(new Object[] { msg });
                            
                            return true;
                        }
                        return false;
                    }

                    case REFUSED:
                        if(validator!=null && validator.isTracked(entry)) {
                            validator.processRefusal(entry);
                            return true;
                        }
                        return false;

                    case VALIDATED:
                        if(validator!=null && validator.isTracked(entry)) {
                            validator.processValidation(entry);
                            return true;
                        }
                        return false;

                    default:
                        Log.logger.error(messages[4]+entry.getLocation()+messages[11]);
                        return false;
                }
            }

            // Entries whose origin is the local origin produce no creation event.
            if(entry.getOrigin() == AppDirs.getInstance().getLocalOrigin()) {
                return false;
            }

            notifyCreated(entry);
            // In test mode execution falls through to the second status switch after the creation
            // event.
            if(!debugUnitTests) {
                return false;
            }
        }

        // For OUTDATED entries, a status with validation enabled leads to validator handling;
        // otherwise the change is published as a modification.
        if(entry.getStatus() != null && validationMode.isEnabled()) {
            switch(entry.getStatus()) {
                // Same submit-or-message flow as the earlier PENDING case, with a different
                // message.
                case PENDING: {
                    if(validator.canSubmit() && 
                            !validator.isInProgress(entry)) {
                        
                        ActionType action = entry.getAction();                                
                        fileTable.handleAction(entry, action);
                        validator.submit(entry);

                        if(!debugUnitTests) {
                            return true;
                        }
                    }
                    
                    Controller3 controller = 
                            Workspace.getInstance().getController();
                    String msg = messages[7]+entry.getName()+messages[13];
                    controller.showMessage(new Object[] { msg });
                    
                    return true;
                }

                // A refusal still in progress is processed first; a refusal event is then
                // published and registered as a listener on the entry in the table, and true is
                // returned.
                case REFUSED:
                    if(validator!=null && validator.isTracked(entry)) {
                        
                        if(validator.isInProgress(entry)) {
                            validator.processRefusal(entry);
                            
                            if(!debugUnitTests) {
                                return true;
                            }
                        }
                        
                        ChangeKind kind = ChangeKind.REFUSAL_IS_SENT;
                        Controller3 controller = workspace.getController();
                        Category event = controller.createEvent(kind, entry);
                        event.setDescription(messages[12]);
                        controller.publish(event);
                        workspace.getFileTable().addListener(entry, event);
                        
                        return true;
                    }
                    break;

                // A validated entry is processed only while the validator still has it in
                // progress; otherwise the switch breaks and false is returned.
                case VALIDATED:
                    if(validator!=null && validator.isInProgress(entry)) {
                        validator.processValidation(entry);
                        return true;
                    }
                    break;

                default:
                    String msg3 = messages[5]+entry.getLocation()+messages[2];
                    Log.logger.error(msg3);
                    return false;
            }
        } else {
            notifyModified(entry);
        }
        
        return false;
    }
    
    /**
     * Each notify method follows one order: create the event, publish it, register it with the
     * file table for the entry, then complete it.
     */
    public void notifyCreated(CacheEntry entry) {
        if(workspace == null) {
            return;
        }

        ChangeKind kind = ChangeKind.CREATION;
        Controller3 controller = workspace.getController();
        Category event = controller.createEvent(kind, entry);
        controller.publish(event);
        workspace.getFileTable().addListener(entry, event);
        controller.complete(event);    
    }
    
    public void notifyModified(CacheEntry entry) {
        if(workspace == null) {
            return;
        }

        ChangeKind kind = ChangeKind.MODIFICATION;
        Controller3 controller = workspace.getController();
        Category event = controller.createEvent(kind, entry);
        controller.publish(event);
        workspace.getFileTable().addListener(entry, event);
        controller.complete(event);    
    }
    
    public void notifyDeleted(CacheEntry entry) {
        if(workspace == null) {
            return;
        }

        // A null kind means nothing is published.
        ChangeKind kind = null;
        // With a validator and a status, only VALIDATED or REFUSED give a finalize event; any
        // other status, such as PENDING, gives null. Without a validator or without a status the
        // kind is a plain DELETION.
        if(validator != null && entry.getStatus() != null) {
            if(entry.getStatus() == EntryStatus.VALIDATED) {
                kind = ChangeKind.FINALIZE_VALIDATION;
            } else if(entry.getStatus() == EntryStatus.REFUSED) {
                kind = ChangeKind.FINALIZE_REFUSAL;
            }
        } else {
            kind = ChangeKind.DELETION;
        }

        if(kind != null) {
            Controller3 controller = workspace.getController();
            Category event = controller.createEvent(kind, entry);
            controller.publish(event);
            workspace.getFileTable().addListener(entry, event);
            controller.complete(event);        
        }
    }
    
    @Nullable
    public EntryValidator getValidator() {
        return validator;
    }
    
    /**
     * True exactly when the constructor chose one of the two validating modes.
     */
    public boolean hasValidator() {
        return validator != null;
    }
    
    public ValidationMode getValidationMode() {
        return validationMode;
    }
    
    /**
     * Обновить отображаемое состояние проверки записи.
     *
     * @param entry
     * @param isMutation 
     */
    public void updateState(CacheEntry entry, boolean isMutation) {
        // When this is false, the computed state is reset to NONE, so only the validator's own
        // result can reach the notifier.
        final boolean debugUnitTests = FileTable.isLive();
        
        EntryChecker checker = getValidator();
        // NONE means no result yet; only a NONE result is replaced by the state mapping below.
        CheckResult errorState = CheckResult.NONE;
        
        // The validator is asked only for a mutation; otherwise the state mapping decides.
        if(isMutation && checker != null) {
            errorState = checker.check(entry);
        }
        
        // Maps the entry state to a check result: NEW or OUTDATED become NEEDUPDATE, UP_TO_DATE
        // becomes OK, and DELETED or ERROR become ERROR.
        if(errorState == CheckResult.NONE) {       
            switch(entry.getState(isMutation)) {
                case NEW:
                case OUTDATED:
                    errorState = CheckResult.NEEDUPDATE;
                    break;

                case UP_TO_DATE:
                    errorState = CheckResult.OK;
                    break;

                case DELETED:
                case ERROR:
                    errorState = CheckResult.ERROR;
                    break;

                default:
                    errorState = CheckResult.NONE;
                    break;
            }

            if(!debugUnitTests) {
                errorState = CheckResult.NONE;
            }
        }
        
        // For a mutation the record is read, but nothing is pushed to it; only the non-mutation
        // path updates the notifier.
        CacheRecord record = entry.getRecord(isMutation);
        ChangeNotifier component = (record!=null) ?
                record.getNotifier() : null;
        
        if(!isMutation && component != null) {
            // Entries with a validation status are reported as coming from the validation process,
            // all others as coming from subscriptions.
            ChangeSource source = (entry.getStatus() != null) ?
                    ChangeSource.ValidationProcess : ChangeSource.Subscriptions;
            
            component.setCheckResult(errorState, source);
            component.setFlag(ChangeType.GROUP_MODIFIED_LIGHT, false);
        }
    }
    
    /**
     * Delegates to the shared report filter; a null file is passed through to it unchanged.
     */
    protected boolean isAccepted(@Nullable File file) {
        if(ReportExporter.FILTER.accepts(file)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Filled once by the static block below and read by index throughout the class for log lines,
     * user messages and the settings key.
     */
    private static final String messages[];
    
    // Расшифровка строковых констант: две части, длина каждого фрагмента задается символом перед ним
    static
    {
        // Fourteen slots, filled in order by both passes of the loop below.
        String decoded[] = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk; the length of every later chunk comes from the character just
        // before it.
        char chunkLength = '\n';
        int position = -1;
        // Per-pass key, combined with a mask that changes with each character's position.
        int key = 26;
        boolean secondPart = false;
        while(true)
        {
            position++;
            // position first steps past the length character, then the next chunkLength characters
            // are copied out.
            char chars[] = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles through seven values by the character's index within the chunk,
                // so the same character decodes differently at different offsets.
                switch(index % 7)
                {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After the chunk, position points at the next length character; the loop continues
            // while it is still inside the data.
            if((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            if(secondPart)
                break;
            // The second pass restarts with its own data, a new starting chunk length and a
            // different key; the loop ends after that pass has no data left.
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\005';
            position = -1;
            key = 77;
        }
        messages = decoded;
    }
    
}
