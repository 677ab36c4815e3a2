/*
 * Describes a delivery: its identity, build, export and modification metadata, checksums, and
 * lists of parameter and connection descriptors, annotated for JSON and XML binding. toMap
 * flattens the whole object into a map of plain values. Parameters become per-name maps of
 * strings, and connections become per-name maps holding the type, the transactions and the
 * connection's own parameters. Several map keys are filled from a different field than their name
 * suggests, so toMap output does not mirror the fields one to one.
 */
package com.zenriza.engine.core.rest.dto.delivery;

import com.zenriza.engine.core.json.annotation.DateFormatter;
import com.zenriza.engine.core.json.annotation.JsonTypeElement;
import com.zenriza.engine.core.rest.dto.DateAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@JsonTypeElement
public class DeliveryDto {

    /**
     * Fields are public as well as having accessors, so code may read or write them without going
     * through the setters.
     */
    public String name;
    public boolean externalized;
    public String idDeliv;
    public String idProc;
    public String userName;
    public String buildUser;
    /**
     * Every Date field here uses the shared JSON date formatter and DateAdapter when bound through
     * JAXB.
     */
    @DateFormatter
    @XmlJavaTypeAdapter(value = DateAdapter.class)
    public Date date;
    @DateFormatter
    @XmlJavaTypeAdapter(value = DateAdapter.class)
    public Date buildDate;
    @DateFormatter
    @XmlJavaTypeAdapter(value = DateAdapter.class)
    public Date exportDate;
    public String exportUser;
    public String packageId;
    public String configurationCode;
    public String deliveryName;
    public String version;
    public String description;
    @DateFormatter
    @XmlJavaTypeAdapter(value = DateAdapter.class)
    public Date lastModifiedDate;
    public String checksum;
    public String checksumVersion;

    /**
     * Both lists start empty, but the setters accept null; toMap skips a null list and then emits
     * an empty map for it.
     */
    public List<ParameterDto> parameters = new ArrayList<>();
    public List<ConnectionDto> connections = new ArrayList<>();
    public String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExternalized() {
        return externalized;
    }

    public void setExternalized(boolean externalized) {
        this.externalized = externalized;
    }

    public String getIdDeliv() {
        return idDeliv;
    }

    public void setIdDeliv(String idDeliv) {
        this.idDeliv = idDeliv;
    }

    public String getIdProc() {
        return idProc;
    }

    public void setIdProc(String idProc) {
        this.idProc = idProc;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBuildUser() {
        return buildUser;
    }

    public void setBuildUser(String buildUser) {
        this.buildUser = buildUser;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(Date buildDate) {
        this.buildDate = buildDate;
    }

    public Date getExportDate() {
        return exportDate;
    }

    public void setExportDate(Date exportDate) {
        this.exportDate = exportDate;
    }

    public String getExportUser() {
        return exportUser;
    }

    public void setExportUser(String exportUser) {
        this.exportUser = exportUser;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getConfigurationCode() {
        return configurationCode;
    }

    public void setConfigurationCode(String configurationCode) {
        this.configurationCode = configurationCode;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getChecksumVersion() {
        return checksumVersion;
    }

    public void setChecksumVersion(String checksumVersion) {
        this.checksumVersion = checksumVersion;
    }

    public List<ParameterDto> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterDto> parameters) {
        this.parameters = parameters;
    }

    public List<ConnectionDto> getConnections() {
        return connections;
    }

    public void setConnections(List<ConnectionDto> connections) {
        this.connections = connections;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Some keys share a source field. "idDeliv" and "id" both take id, "userName" and "buildUser"
     * both take buildUser, "date" and "buildDate" both take buildDate, and "deliveryName" takes
     * name. So the idDeliv, userName, date and deliveryName fields are never read here.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> mapReturn = new HashMap<>();
        Map<String, Map<String, String>> parameterMaps = new HashMap<>();
        mapReturn.put("name", this.getName());
        mapReturn.put("externalized", this.isExternalized());
        mapReturn.put("idDeliv", this.getId());
        mapReturn.put("id", this.getId());
        mapReturn.put("packageId", this.getPackageId());
        mapReturn.put("idProc", this.getIdProc());
        mapReturn.put("userName", this.getBuildUser());
        mapReturn.put("buildUser", this.getBuildUser());
        mapReturn.put("date", this.getBuildDate());
        mapReturn.put("buildDate", this.getBuildDate());
        mapReturn.put("exportDate", this.getExportDate());
        mapReturn.put("exportUser", this.getExportUser());
        mapReturn.put("configurationCode", this.getConfigurationCode());
        mapReturn.put("deliveryName", this.getName());
        mapReturn.put("version", this.getVersion());
        mapReturn.put("description", this.getDescription());
        mapReturn.put("lastModifiedDate", this.getLastModifiedDate());
        mapReturn.put("checksum", this.getChecksum());
        mapReturn.put("checksumVersion", this.getChecksumVersion());
        // Each parameter becomes a map of strings keyed by its name, with the three flags turned
        // into text through String.valueOf. Two parameters with the same name leave only the later
        // one in parameterMaps.
        if (this.getParameters() != null) {
            for (ParameterDto param : this.getParameters()) {
                Map<String, String> mapDetail = new HashMap<>();
                mapDetail.put("value", param.getValue());
                mapDetail.put("name", param.getName());
                mapDetail.put("type", param.getType());
                mapDetail.put("is_fault", String.valueOf(param.isFault()));
                mapDetail.put("is_output", String.valueOf(param.isOutput()));
                mapDetail.put("is_input", String.valueOf(param.isInput()));
                parameterMaps.put(param.getName(), mapDetail);
            }
        }
        // Connections are keyed by name too, so a duplicate name overwrites the earlier entry.
        // Each entry keeps the transactions list as returned, without copying it.
        Map<String, Object> connectionMaps = new HashMap<>();
        if (this.getConnections() != null) {
            for (ConnectionDto connection : this.getConnections()) {
                List<String> transaction = connection.getTransactions();
                String name = connection.getName();
                String type = connection.getType();

                Map<String, Object> mapDetail = new HashMap<>();
                mapDetail.put("transaction", transaction);
                mapDetail.put("parameters", new HashMap<>());
                // Copies each connection parameter by key and value into the map just stored under
                // "parameters"; the raw Map cast is what lets this Object-typed entry be written
                // to.
                connection.getParameters().forEach(parameter -> ((Map) mapDetail.get("parameters")).put(parameter.getKey(), parameter.getValue()));
                mapDetail.put("type", type);
                connectionMaps.put(name, mapDetail);
            }
        }
        // Parameters go under "parameters" but connections under the singular key "connection",
        // which readers of this map must match exactly.
        mapReturn.put("parameters", parameterMaps);
        mapReturn.put("connection", connectionMaps);

        return mapReturn;
    }
}
