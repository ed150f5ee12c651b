package fr.zenberel.modules.bestway.core.parser;

import android.content.Context;
import android.location.Location;

import fr.zenberel.modules.bestway.WayType;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.xmlparser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Building of a lifts/slopes tree from a configuration file (XML)
 * plr/XmlResource.xml : <rentaLorApplet> of <slope> elements, each with
 * <subPath> elements holding <points> and <gps> entries.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PPParser extends BaseParser<ArrayList<PPParser.Partie>> {

    /**
     * Cette classe décrit un bout de chemin slope ou lift
     */
    public static class Partie {

        //couleur ski lumicloud
        private int color;

        //remontée ou slope
        private boolean lift;
        private boolean slope;

        private String name;

        private String elementType;
        private String type;
        private String level;

        //1 point d'entrée et et de sortie dans la partie entière en mode descend
        private String startBestWayPointId;
        private String endBestWayPointId;

        //point centrale du label
        private float nameCenterX;
        private float nameCenterY;

        private int nameAngle;
        private String sector;

        private String id;
        private String uuid;
        private String alias;

        // sub sub part : pieces of a piece ( used in downHill )
        private ArrayList<Partie> subpartii;
        private String status;

        // points d'interet,  du label de la pictocenter statutcenter etc...
        private float centerX;
        private float centerY;
        private float statutPosX;
        private float statutPosY;
        private float statusPosX;
        private float statusPosY;
        private float typePosX;
        private float typePosY;

        //sans point GPS : mode descendant seulement
        private boolean noPoints;

        //partie parente
        private Partie parentPath;

        //points Cartésien
        private ArrayList<Point> xyPoints;
        
        //points GPS
        private ArrayList<GPSPoint> gpsPoints;

        private ArrayList<Partie> nextPaths = new ArrayList<>();
        private ArrayList<Partie> previousPaths = new ArrayList<>();

        public String getAlias() { return alias; }
        public void setAlias(String alias) { this.alias = alias; }

        public float getCenterX() { return centerX; }
        public void setCenterX(float centerX) { this.centerX = centerX; }

        public float getCenterY() { return centerY; }
        public void setCenterY(float centerY) { this.centerY = centerY; }

        public int getColor() { return color; }
        public void setColor(int color) {this.color = color; }

        public String getEndBestWayPointId() { return endBestWayPointId; }
        public void setEndBestWayPointId(String arriveeLLBID) {
            this.endBestWayPointId = arriveeLLBID;
        }

        public String getUuid() { return uuid; }
        public void setUuid(String uuid) { this.uuid = uuid; }

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }

        public boolean isLift() { return lift; }
        public void setLift(boolean lift) { this.lift = lift; }

        public boolean isSlope() { return slope; }
        public void setSlope(boolean slope) { this.slope = slope; }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }

        public int getNameAngle() { return nameAngle; }
        public void setNameAngle(int nameAngle) {this.nameAngle = nameAngle;}

        public String getSector() { return sector; }
        public void setSector(String sector) { this.sector = sector; }

        public String getStartBestWayPointId() { return startBestWayPointId; }
        public void setStartBestWayPointId(String depart) {
            this.startBestWayPointId = depart;
        }

        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status;}

        public float getStatusPosX() { return statusPosX; }
        public void setStatusPosX(float statutX) { this.statusPosX = statutX; }

        public float getStatutPosY() { return statusPosY; }
        public void setStatusPosY(float statutY) { this.statusPosY = statutY; }

        public float getTypePosX() { return typePosX;}
        public void setTypePosX(float pictoX) {
            this.typePosX = pictoX;
        }

        public float getTypePosY() { return typePosY; }
        public void setTypePosY(float pictoY) {
            this.typePosY = pictoY;
        }

        public boolean isNoPoints() { return noPoints; }
        public void setNoPoints(boolean noPoints) { this.noPoints = noPoints;}

        public Partie getParentPath() { return parentPath; }
        public void setParentPath(Partie parentPath) {
            this.parentPath = parentPath;
        }

        public ArrayList<Point> getXyPoints() { return xyPoints; }
        public void setXyPoints(ArrayList<Point> xyPoints) {
            this.xyPoints = xyPoints;
        }

        public ArrayList<GPSPoint> getGpsPoints() { return gpsPoints;}
        public void setGpsPoints(ArrayList<GPSPoint> gpsPoints) {
            this.gpsPoints = gpsPoints;
        }

        public String getElementType() { return elementType; }
        public void setElementType(String elementType) {
            this.elementType = elementType;
        }

        public String getLevel() { return level; }
        public void setLevel(String level) { this.level = level; }

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
    }
    
    /**
     * Cette classe représente un point GPS d'une partie avec sa position sur le plan
     */
    public static class GPSPoint {
        private int id;
        private Location location;
        private String partieId;
        private String subPartieId;
        private float posX;
        private float posY;
        
        /**
         * Récupère l'id GPS
         */
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        
        /**
         * récupère le Location
         */
        public Location getLocation() { return location; }
        public void setLocation(Location location) {this.location = location;}
        
        /**
         * Récupère l'id de la partie parente
         */
        public String getPartieId() { return partieId; }
        public void setPartieId(String partieId) { this.partieId = partieId; }
        
        public float getPosX() { return posX; }
        public void setPosX(float posX) { this.posX = posX;}

        public float getPosY() { return posY; }
        public void setPosY(float posY) { this.posY = posY;}

        public String getSubPartieId() { return subPartieId; }
        public void setSubPartieId(String subPartieId) {
            this.subPartieId = subPartieId;
        }
    }

    /**
     * Simple repésentation rapide d'un point x,y pour la liste des
     * points d'une partie
     */
    public static class Point {
        public final float x;
        public final float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private static final float MIN_GPS_LOCATION_FILTER = 500.0f;

    HashMap<String, List<Partie>> bestwayPointIdToPath; // best way point id -> sub parts starting or ending there

    private boolean parsingRunning;

    private ArrayList<Partie> partii;
    private HashMap<String, Partie> pathAliasesToPath;
    private HashMap<String, Partie> pathIdToPath; // keyed by uuid
    private HashMap<String, Partie> subPathIdToSubPath;

    protected PPParser(Context context) {
        super(context, context.getPackageName());
    }

    /**
     * Necessary call for loading the parsing of XmlResourceFile
     */
    public ArrayList<Partie> parse() {
        Logger.debug("start parsing " + this);
        ArrayList<Partie> parties = new ArrayList<>();

        try {
            String fileName = "plr/XmlResource.xml";
            parties = parseAssetFile(fileName);
        } catch (Exception e) {
            Logger.error("Couldn't parse XmlResource file", e);
        }

        return parties;
    }

    public boolean isParsingRunning() {
        return parsingRunning;
    }

    public boolean isParsingDone() {
        return pathIdToPath != null;
    }

    public ArrayList<Partie> getParsedData() {
        return partii;
    }

    @Override
    protected ArrayList<Partie> parseContent(Element rootElement) {
        long t1 = System.currentTimeMillis();

        parsingRunning = true;

        // Parsing runs once per instance: while partii is set, later calls skip the work and
        // return the same list, so changes to the asset file are not seen until a new instance
        // exists.
        if (partii == null) {
            // init the fast access structure
            bestwayPointIdToPath = new HashMap<>();

            // NodeList des "slope"
            NodeList resultNodes = getXNodes(rootElement, "/rentaLorApplet/slope");

            ArrayList<Partie> partisTemp = new ArrayList<>();
            HashMap<String, Partie> subPathIdToSubPathTemp = new HashMap<>();
            HashMap<String, Partie> pathIdToPathTemp = new HashMap<>();
            HashMap<String, Partie> pathAliasesToPathTemp = new HashMap<>();

            // couleurs du fichier XML (non utilisé)
            String[] colors = {"green", "blue", "red", "black"};

            // looping over the <slope> of the doc
            for (int cptNodes = 0, nbNodes = resultNodes.getLength(); cptNodes < nbNodes; cptNodes++) {//for each slope in doc
                // the "slope" Node
                Node node = resultNodes.item(cptNodes);

                // attribute "name"
                String name = node.getAttributes().getNamedItem("name").getNodeValue();
                // attribute "alias"
                String alias = node.getAttributes().getNamedItem("alias").getNodeValue();

                // attribute "id"
                String id = node.getAttributes().getNamedItem("id").getNodeValue();
                //attribute "uuid"
                String uuid = node.getAttributes().getNamedItem("uuid").getNodeValue();
                // attribute "sector"
                String sect = node.getAttributes().getNamedItem("sector").getNodeValue();

                String ang_est = node.getAttributes().getNamedItem("rotation").getNodeValue();
                String pointCentreXY = node.getAttributes().getNamedItem("labelPos").getNodeValue(); // position du slope entier !
                String posTypePicto = node.getAttributes().getNamedItem("remonteeTypePos").getNodeValue();// position icone de type de remontée
                String pointCentreXYStatus = node.getAttributes().getNamedItem("statusPos").getNodeValue();// position du statut de la remontée
                String color = node.getAttributes().getNamedItem("color").getNodeValue();

                // Duplicate check is on the slope id, but the map is keyed by uuid below, so a
                // second slope with the same id is only skipped if some earlier uuid equals that
                // id.
                if (pathIdToPathTemp.get(id) == null) {// is there a previous structure with the id
                    Partie tmpPartie = new Partie();
                    tmpPartie.setLift(false);
                    tmpPartie.name = name;
                    tmpPartie.id = id;
                    tmpPartie.uuid = uuid;

                    String elementType = null;
                    String type = null;

                    Node elementTypeAttribute = node.getAttributes().getNamedItem("elementType");
                    if (elementTypeAttribute != null) {
                        elementType = elementTypeAttribute.getNodeValue();
                        tmpPartie.elementType = elementType;
                    }

                    Node typeAttribute = node.getAttributes().getNamedItem("type");
                    if (typeAttribute != null) {
                        type = typeAttribute.getNodeValue();
                        tmpPartie.type = type;
                    }

                    Node levelAttribute = node.getAttributes().getNamedItem("level");
                    if (levelAttribute != null) {
                        String level = levelAttribute.getNodeValue();
                        tmpPartie.level = level;
                    }

                    // Sub-parts
                    ArrayList<Partie> subpartiis = new ArrayList<>();

                    // NodeList des "subpaths"
                    NodeList subPathsNodes = getNodes(node, "subPath");
                    for (int cptSubNodes = 0, nbSubNodes = subPathsNodes.getLength(); cptSubNodes < nbSubNodes; cptSubNodes++) {
                        // the "subpath" Node
                        Node tmpSubPathNode = subPathsNodes.item(cptSubNodes);

                        String points = getNodeContent(tmpSubPathNode, "points");

                        // split du tableau points, créé lors du parsing
                        // les points sont présents sous la forme xxx,yyy.yy;xx,y.yy;
                        String[] tableauDePoints = points.trim().split(";");

                        // creating a subPath and its subelement
                        Partie subPartie = new Partie();
                        subPartie.setLift(false); // sera setté à true plus bas
                        // A subPath without an "id" attribute throws here and aborts the whole
                        // parse; parse() then returns an empty list.
                        subPartie.setId(tmpSubPathNode.getAttributes().getNamedItem("id").getNodeValue());
                        subPartie.setName(tmpPartie.getName());

                        // L'élement type permet de définir si c'est une remontée oui ou non
                        subPartie.setElementType(tmpPartie.getElementType()); // celui déjà récupéré de tmpPartie
                        subPartie.setType(tmpPartie.getType());// celui déjà récupéré de tmpPartie
                        subPartie.setLevel(tmpPartie.getLevel());// celui déjà récupéré de tmpPartie

                        // parse de la best way point id de fin
                        if (tmpSubPathNode.getAttributes().getNamedItem("end") != null) {
                            subPartie.setEndBestWayPointId(tmpSubPathNode.getAttributes().getNamedItem("end").getNodeValue());
                        }

                        // parse de la best way point id de début
                        if (tmpSubPathNode.getAttributes().getNamedItem("start") != null) {
                            subPartie.setStartBestWayPointId(tmpSubPathNode.getAttributes().getNamedItem("start").getNodeValue());
                        }

                        // Il y a des parties qui n'ont pas de points
                        subPartie.setNoPoints((tableauDePoints.length == 0));

                        // init GPS points
                        subPartie.setGpsPoints(new ArrayList<GPSPoint>());

                        // The color attribute must be a plain integer; anything else logs a
                        // warning and yields 0.
                        subPartie.setColor(parseInteger2(color));

                        // Classification is per slope, since elementType and type come from the
                        // parent, so every subpath of a slope ends up with the same lift or slope
                        // flag.
                        String type_way = WayType.getWayType(elementType, type);

                        if (type_way.equals("LIFT")) {
                            subPartie.setLift(true);
                            tmpPartie.setLift(true);
                        } else {
                            subPartie.setSlope(true);
                            tmpPartie.setSlope(true);
                        }

                        Logger.debug(name + " (" + color + " : " + elementType + ") => " + type_way);
                        subPartie.setParentPath(tmpPartie);

                        // Found subPartrie x and y points
                        ArrayList<Point> xyPoints = new ArrayList<>();

                        // boucle dans le tableau de points de la partie
                        for (String tableauDePoint : tableauDePoints) {
                            //séparation x et y
                            String tmpPointStr = tableauDePoint;
                            String[] tmpPointXY = tmpPointStr.split(",");

                            // Entries without a comma are skipped; extra fields after y are
                            // ignored, so "1,2,3" gives the point (1, 2).
                            if (tmpPointXY.length >= 2)//si on a bien x et y
                            {
                                float x = parseFloat2(tmpPointXY[0]);//stocké sous forme float dans le PLR
                                float y = parseFloat2(tmpPointXY[1]);
                                xyPoints.add(new Point(x, y));
                            }
                        }
                        subPartie.setXyPoints(xyPoints);
                        
                        // Found result of gps
                        NodeList gpsNodes = getNodes(tmpSubPathNode, "gps");

                        for (int j = 0, n1 = gpsNodes.getLength(); j < n1; j++) {
                            Node gpsNode = gpsNodes.item(j);

                            // A malformed gps entry (missing child, missing field, missing id) is
                            // logged and skipped; the other points of the subpath are still kept.
                            try {
                                // parse and store data
                                String idPoint = gpsNode.getAttributes().getNamedItem("id").getNodeValue();
                                
                                String positionStr = getChildNode(gpsNode.getChildNodes(), "position").getTextContent();
                                String locationStr = getChildNode(gpsNode.getChildNodes(), "location").getTextContent();

                                String[] positionArray = positionStr.split(",");
                                String[] locationArray = locationStr.split(",");
                                
                                // Init data
                                GPSPoint newGPSPoint = new GPSPoint();
                                newGPSPoint.setPosX(parseFloat2(positionArray[0].trim()));
                                newGPSPoint.setPosY(parseFloat2(positionArray[1].trim()));
                                float lat = parseFloat2(locationArray[0].trim());
                                float lng = parseFloat2(locationArray[1].trim());
                                // Latitude and longitude pass through float, so they keep only
                                // about seven significant digits before being stored in the
                                // Location.
                                newGPSPoint.location = new Location("");
                                newGPSPoint.location.setLatitude(lat);
                                newGPSPoint.location.setLongitude(lng);
                                newGPSPoint.setId(parseInteger2(idPoint));
                                newGPSPoint.setSubPartieId(subPartie.getId());
                                newGPSPoint.setPartieId(tmpPartie.getId());

                                // add point
                                subPartie.getGpsPoints().add(newGPSPoint);
                            } catch (Exception e) {
                                Logger.debug("Wrong XML\u00a0format " + e.getMessage());
                            }
                        }

                        subpartiis.add(subPartie);

                        // A subPath id seen twice in the file replaces the earlier entry, so
                        // getSubPathById returns the last one parsed.
                        subPathIdToSubPathTemp.put(subPartie.getId(), subPartie);

                        // Ajoute les point de l'arbre pour navigation
                        if (subPartie.getStartBestWayPointId() != null
                                && subPartie.getStartBestWayPointId().length() > 0) {
                            addPartie(subPartie, subPartie.startBestWayPointId);
                        }

                        if (subPartie.getEndBestWayPointId() != null
                                && subPartie.getEndBestWayPointId().length() > 0) {
                            addPartie(subPartie, subPartie.endBestWayPointId);
                        }
                    }// end loop subpaths

                    // Construction de la sous-arbo
                    ArrayList<String> startBestWayPointIds = new ArrayList<>();
                    ArrayList<String> endBestWayPointIds = new ArrayList<>();

                    // Every ordered pair is visited, so each match is seen from both sides; when
                    // two subpaths share both ends the links can be added twice.
                    for (Partie sPartie1 : subpartiis) {
                        Partie subPartie1 = sPartie1;

                        for (Partie sPartie2 : subpartiis) {
                            Partie subPartie2 = sPartie2;

                            // Sécurité : pas la même sub part
                            // la 1est différent de la 2
                            if (subPartie2 == subPartie1) {
                                continue;
                            }

                            // A shared point links the two subpaths, but the direction depends on
                            // subPartie2 being a lift: a lift is taken as leaving from the shared
                            // point, a slope as arriving there.
                            if (subPartie1.startBestWayPointId != null && subPartie2.endBestWayPointId != null && subPartie1.startBestWayPointId.equals(subPartie2.endBestWayPointId)) {// le début de 1 = à la fin de 2
                                if (subPartie2.isLift()) {//si remontée
                                    subPartie1.nextPaths.add(subPartie2);
                                    subPartie2.previousPaths.add(subPartie1);
                                } else {//si slope
                                    subPartie2.nextPaths.add(subPartie1);
                                    subPartie1.previousPaths.add(subPartie2);
                                }
                            } else if (subPartie1.endBestWayPointId != null && subPartie2.startBestWayPointId != null && subPartie1.endBestWayPointId.equals(subPartie2.startBestWayPointId)) {// la fin de 1 = au début de 2
                                // subPartie2 next to subPartie1
                                if (subPartie2.isLift()) {//si remontée
                                    subPartie2.nextPaths.add(subPartie1);
                                    subPartie1.previousPaths.add(subPartie2);
                                } else {//si slope
                                    subPartie1.nextPaths.add(subPartie2);
                                    subPartie2.previousPaths.add(subPartie1);
                                }
                            }
                        }
                    }

                    // Build startBestWayPointIds && endBestWayPointIds *******
                    for (Partie subPartie1 : subpartiis) {
                        // //////////
                        // Found start
                        // //////////
                        if (subPartie1.previousPaths.size() == 0) {//s'il n'y a pas de parties avant lui dans le chemin
                            // An empty start id is treated like a missing one, but an empty end id
                            // below is still collected.
                            if (subPartie1.startBestWayPointId == null || subPartie1.startBestWayPointId.isEmpty()) {
                                Logger.debug("Warning : %s has not start point", subPartie1.name);
                            } else {
                                startBestWayPointIds.add(subPartie1.startBestWayPointId);//récupère les départs de la parti,es
                            }
                        }

                        // /////////
                        // Found end
                        // /////////
                        if (subPartie1.nextPaths.size() == 0) { //s'il n'y a pas de parties après dans ce chemin
                            if (subPartie1.endBestWayPointId == null) {
                                Logger.debug("Warning : %s has not end point", subPartie1.name);
                            } else {
                                endBestWayPointIds.add(subPartie1.endBestWayPointId);
                            }
                        }
                    }
                    tmpPartie.subpartii = subpartiis;
                    // Only the first start and first end found (in subpath order) represent the
                    // whole slope; other open ends are dropped.
                    tmpPartie.endBestWayPointId = (endBestWayPointIds != null && endBestWayPointIds.size() > 0)
                            ? endBestWayPointIds.get(0) : null;
                    tmpPartie.startBestWayPointId = (startBestWayPointIds != null && startBestWayPointIds.size() > 0)
                            ? startBestWayPointIds.get(0) : null;
                    tmpPartie.sector = sect;
                    tmpPartie.alias = alias;

                    // Label center
                    String[] tmpPoint = pointCentreXY.split(",");
                    String[] tmpPointPicto = posTypePicto.split(",");
                    String[] tmpPointCentreXYStatus = pointCentreXYStatus.split(",");

                    // labelPos, statusPos and remonteeTypePos must each hold at least "x,y",
                    // otherwise the index throws and the whole parse fails.
                    tmpPartie.nameCenterX = parseFloat2(tmpPoint[0]);
                    tmpPartie.nameCenterY = parseFloat2(tmpPoint[1]);

                    // poss picto & statutImage
                    tmpPartie.statusPosX = parseFloat2(tmpPointCentreXYStatus[0]);
                    tmpPartie.statusPosY = parseFloat2(tmpPointCentreXYStatus[1]);

                    tmpPartie.typePosX = parseFloat2(tmpPointPicto[0]);
                    tmpPartie.typePosY = parseFloat2(tmpPointPicto[1]);

                    // Label angle
                    tmpPartie.nameAngle = parseInteger2(ang_est);
                    tmpPartie.color = parseInteger2(color);
                    tmpPartie.status = " ";

                    // Add partie to the partii ArrayList (used in parsedData) if it has a beginning || end
                    if ((tmpPartie.getEndBestWayPointId() != null && tmpPartie.getEndBestWayPointId().length() > 0) ||
                            (tmpPartie.getStartBestWayPointId() != null && tmpPartie.getStartBestWayPointId().length() > 0)) {
                        partisTemp.add(tmpPartie);
                    }

                    // can be overwritten but OK because we add only 1 element to array
                    pathIdToPathTemp.put(tmpPartie.uuid, tmpPartie);

                    // Add to access table alias-to-path
                    if (tmpPartie.alias.length() > 0) {
                        // if alias already exists => warning to devs
                        if (pathAliasesToPathTemp.get(tmpPartie.alias.toLowerCase()) != null)
                            Logger.debug("Warning : a track or lift already exists for alias : %s", tmpPartie.alias);
                        pathAliasesToPathTemp.put(tmpPartie.alias.toLowerCase(), tmpPartie);
                    }
                }
            }
            // The maps are published only after the full loop, so isParsingDone stays false until
            // every table is complete.
            this.pathIdToPath = pathIdToPathTemp; // can now be used by algo
            this.pathAliasesToPath = pathAliasesToPathTemp; // can now be used by algo
            this.subPathIdToSubPath = subPathIdToSubPathTemp; // can now be used by algo
            this.partii = partisTemp;
        }// if partii == null

        parsingRunning = false;
        
        long t2 = System.currentTimeMillis();
        Logger.debug("parsing done in " + (t2 - t1) + " ms");

        return partii;
    }

    /**
     * Never throws: null or unparsable input logs a warning and returns 0.
     */
    public static float parseFloat2(String floatValue) {
        float result = 0;
        try {
            result = Float.parseFloat(floatValue);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s to Float", e, floatValue);
        }
        return result;
    }

    /**
     * Returns 0 on null or unparsable input, e.g. "12.5" gives 0 since only whole numbers parse.
     */
    public static Integer parseInteger2(String integerValue) {
        Integer result = 0;
        try {
            result = Integer.parseInt(integerValue);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s to Integer", e, integerValue);
        }
        return result;
    }
    
    private Node getChildNode(NodeList children, String name) {
        Node result =null;
        for (int i = 0, n = children.getLength(); i< n; i++) {
            if (children.item(i).getNodeName().equals(name)) {
                result = children.item(i);
                break;
            }
        }
        
        return result;
    }

    /**
     * Call is made at the end of the mapping of the path to be able to have navigation features on this path
     */
    private void addPartie(Partie subPartie, String pointCode) {
        // A point code shared by several subpaths keeps them all; order is the order they were
        // parsed.
        List<Partie> listSubParts = bestwayPointIdToPath.get(pointCode);
        if (listSubParts == null) {
            listSubParts = new ArrayList<>();
        }
        listSubParts.add(subPartie);
        bestwayPointIdToPath.put(pointCode, listSubParts);// add the path to the ArrayList
    }

    /**
     * Nearest point of the path from a GPS point
     * 
     * @return The nearest point
     */
    public GPSPoint getNearestPoint(Location refLocation) {
        // Points farther than 500 m are never returned; null means nothing in range or parsing has
        // not run.
        if (this.partii == null) return null;
        return nearestGPSPoint(refLocation, this.partii, MIN_GPS_LOCATION_FILTER);
    }

    /**
     * Nearest point of the path from a GPS point
     * @return The nearest point
     */
    private GPSPoint nearestGPSPoint(Location refLocation, ArrayList<Partie> partiis, float minValueWhenStart) {
        // init structure for soring all datas
        BWNearestPoint nearest = new BWNearestPoint();
        nearest.distMin = minValueWhenStart;
        // Tracks the closest distance seen for logging only, even past the 500 m limit.
        nearest.closestDist = 100000000000f;
        
        // try to found the nearest point on all paths
        for (Partie partii_p : partiis) {
          
            // On the top hierarchy, stop the loop if the point is already less than 10 meters
            if (nearestPointFrom(refLocation, partii_p, nearest)) break;
            
            // nearestPoint search in subPartie
            for (Partie subPartie : partii_p.subpartii) {
                // On the sub hierarchy, stop the loop if the point is already less than 10 meters
                if (nearestPointFrom(refLocation, subPartie, nearest)) break;
            }
        }

        Logger.debug("nearestPoint closestDist " + nearest.closestDist);
        Logger.debug("nearestPoint minPoint " + nearest.minPoint);
        return nearest.minPoint;
    }
    
    
    // Find the nearest point from a location (GPS)
    private boolean nearestPointFrom(Location refLocation, Partie partie, BWNearestPoint nearest) {
        if (partie.gpsPoints != null) {
            for (GPSPoint point : partie.gpsPoints) {
                // Start
                float tmpDist = refLocation.distanceTo(point.location);
    
                // Update data
                if (nearest.closestDist > tmpDist) nearest.closestDist = tmpDist; 
    
                // Compares the running closest distance, not tmpDist; once a nearer point has set
                // it, a farther later point can still pass this test and replace minPoint.
                if (nearest.closestDist < nearest.distMin) { // if trace-point distance is less than nearestDist
                    nearest.distMin = tmpDist;// then we have a new distance min
                    nearest.minPoint = point;// and the new closest point selected is this point here, the rest are just for tracing tests
                }
    
                if (nearest.distMin < 10 && nearest.minPoint != null) {// some exit parameters ok, 10 meters for avoid big loop
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Call the {@code Partie} defining the path ID of the partie
     *
     * @param pathID is the ID in the XML file
     */
    public Partie getPathById(String pathID) {
        // Lookup is by the slope uuid, not its id attribute; throws if parse has not run yet.
        return pathIdToPath.get(pathID);
    }

    /**
     * Call the {@code Partie} defining the path ID of the subpartie
     *
     * @param pathID is the ID in the XML file
     */
    public Partie getSubPathById(String pathID) {
        // Throws if parse has not run yet, since the map is still null.
        return subPathIdToSubPath.get(pathID);
    }

    /**
     * Retrieve the last subPartie containing the point passed in parameter
     */
    public Partie getSubPartieByStartOrEndPointId(String pointId) {
        Partie part = null;

        List<Partie> listSubParts = bestwayPointIdToPath.get(pointId);

        // With several subpaths at the same point, the one parsed last wins.
        if (listSubParts != null && listSubParts.size() > 0) part = listSubParts.get(listSubParts.size() - 1);

        return part;
    }

    // working struct for get data via function nearestGPSPoint for not to have
    // setters/getters on the public structure GPSPoint
    private static class BWNearestPoint {
        private GPSPoint minPoint;
        private float distMin;
        private float closestDist;
    }
}
