/*
 * Keeps a Project3 model in step with outside changes. updateEntity rebuilds change events from
 * the model's stored data before putting them back. removeEntity detaches change events from the
 * model's tracker before removing them. syncTransform copies a capture area's transform and scale
 * into Project3.applyTransform.
 */
package unnamed;

import geometry.Category;

import java.util.List;

import org.jogamp.java3d.Transform3D;

public class EntityBinder {
    
    public static void updateEntity(Project3 dataModel, Kind entity) {
        if (dataModel == null || entity == null) return;
        
        // Entities that are not ChangeEvent2 are stored as given; only change events are rebuilt.
        Kind updatedEntity = entity;
        
        if (entity instanceof ChangeEvent2) {
            ChangeEvent2 changeEvent = (ChangeEvent2) entity;
            // The model must already hold a record under this id, because its data is read without
            // a null check. The rebuilt entity keeps the incoming entity's layer.
            Project2 originalData = dataModel.find(changeEvent.getId()).getData();
            
            if (changeEvent instanceof Element3) {
                updatedEntity = Entity.fromElement(
                    (Element3) changeEvent,
                    originalData,
                    entity.getLayer()
                );
            } else {
                // Any ChangeEvent2 that is not an Element3 is cast to FolderItem, so other
                // subtypes fail here with a ClassCastException.
                updatedEntity = Entity.fromContent(
                    ((FolderItem) changeEvent).getContent(),
                    originalData,
                    true,
                    entity.getLayer(),
                    true,
                    null
                );
            }
        }
        
        dataModel.put(updatedEntity);
    }

    public static void removeEntity(Project3 dataModel, Kind entity) {
        if (dataModel == null || entity == null) return;
        
        List entities = dataModel.getEntities();
        // Entities that the model does not list are ignored, so a second removal of the same
        // entity returns here.
        if (entities == null || !entities.contains(entity)) return;
        
        if (entity instanceof ChangeEvent2) {
            // The tracker detach runs first, while the event is still in the model.
            dataModel.getTracker().detach((ChangeEvent2) entity);
        }
        
        dataModel.remove(entity);
    }

    public static void syncTransform(
        MainFrame appFrame,
        CaptureSource wMap,
        AppContext2 jScrollPane
    ) {
        if (appFrame == null || wMap == null) return;
        
        AppContext appContext = appFrame.getContext();
        // The document and context must both be present. jScrollPane is passed on without a check.
        if (appFrame.getDocument() == null || appContext == null) return;
        
        CaptureArea mapTransform = wMap.getCaptureArea();
        Transform3D transform = mapTransform.getTransform();
        
        Category affineMatrix = new Category();
        // The capture transform is copied into a fresh Category. Its scale is narrowed to float
        // for applyTransform.
        transform.get(affineMatrix);
        
        Project3.applyTransform(
            affineMatrix,
            (float) mapTransform.getScale(),
            jScrollPane
        );
    }
}
