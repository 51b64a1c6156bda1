// Stand-in part of the backend client, written for this project (the client's missing parts):
// saves database objects: each goes to the backend whole, and takes the version it answers with.
package com.torsanex;

import java.util.ArrayList;
import java.util.Map;

public class BigDB {
    private final TorsaNexChannelGenerated channel;

    BigDB(TorsaNexChannelGenerated channel) {
        this.channel = channel;
    }

    /**
     * Saves on the calling thread; a failure is thrown. With useOptimistic the save fails if an
     * object has changed on the backend since it was read.
     */
    void saveObjects(boolean useOptimistic, boolean ignoreChecksum, boolean createIfMissing, DatabaseObject[] objects) {
        saved(objects, channel.saveObjectChanges(changeSets(useOptimistic, objects), createIfMissing));
    }

    void saveObjectsAsync(boolean useOptimistic, boolean ignoreChecksum, boolean createIfMissing,
            final DatabaseObject[] objects, Callback<Void> callback) {
        channel.saveObjectChanges(changeSets(useOptimistic, objects), createIfMissing,
                new Converter.Callback<TorsaNexChannelGenerated.SaveObjectChangesOutput, Void>(callback) {
                    @Override
                    public Void handleResult(TorsaNexChannelGenerated.SaveObjectChangesOutput output) {
                        saved(objects, output);
                        return null;
                    }
                });
    }

    private static void saved(DatabaseObject[] objects, TorsaNexChannelGenerated.SaveObjectChangesOutput output) {
        for (int i = 0; i < objects.length; i++)
            objects[i].setVersion(output.Versions.get(i));
    }

    private static ArrayList<TorsaNexChannelGenerated.BigDBChangeSet> changeSets(boolean useOptimistic, DatabaseObject[] objects) {
        ArrayList<TorsaNexChannelGenerated.BigDBChangeSet> changeSets = new ArrayList<TorsaNexChannelGenerated.BigDBChangeSet>();
        for (DatabaseObject object : objects) {
            TorsaNexChannelGenerated.BigDBChangeSet changeSet = new TorsaNexChannelGenerated.BigDBChangeSet();
            changeSet.Table = object.getTable();
            changeSet.Key = object.getKey();
            changeSet.OnlyIfVersion = useOptimistic ? object.getVersion() : null;
            changeSet.Changes = properties(object.core.getMap());
            changeSets.add(changeSet);
        }
        return changeSets;
    }

    private static ArrayList<TorsaNexChannelGenerated.ObjectProperty> properties(Map<?, ?> map) {
        ArrayList<TorsaNexChannelGenerated.ObjectProperty> properties = new ArrayList<TorsaNexChannelGenerated.ObjectProperty>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            TorsaNexChannelGenerated.ObjectProperty property = new TorsaNexChannelGenerated.ObjectProperty();
            property.Name = (String) entry.getKey();
            property.Value = value((BigDBValue) entry.getValue());
            properties.add(property);
        }
        return properties;
    }

    private static TorsaNexChannelGenerated.ValueObject value(BigDBValue value) {
        TorsaNexChannelGenerated.ValueObject object = new TorsaNexChannelGenerated.ValueObject();
        object.ValueType_2 = TorsaNexChannelGenerated.ValueType.valueOf(value.type.name());
        switch (value.type) {
        case String: object.String = value.getString(); break;
        case Int: object.Int = value.getInt(); break;
        case UInt: object.UInt = value.getUInt(); break;
        case Long: object.Long = value.getLong(); break;
        case Bool: object.Bool = value.getBool(); break;
        case Float: object.Float = value.getFloat(); break;
        case Double: object.Double = value.getDouble(); break;
        case ByteArray: object.ByteArray = value.getBytes(); break;
        case DateTime: object.DateTime = value.getDateTime().getTime(); break;
        case Obj: object.ObjectProperties = properties(value.getObject().core.getMap()); break;
        case Array:
            object.ArrayProperties = new ArrayList<TorsaNexChannelGenerated.ArrayProperty>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value.getArray().core.getMap()).entrySet()) {
                TorsaNexChannelGenerated.ArrayProperty property = new TorsaNexChannelGenerated.ArrayProperty();
                property.Index = (Integer) entry.getKey();
                property.Value = value((BigDBValue) entry.getValue());
                object.ArrayProperties.add(property);
            }
            break;
        }
        return object;
    }
}
