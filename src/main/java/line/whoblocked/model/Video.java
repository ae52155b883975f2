package line.whoblocked.model;

/**
 * The base list entry; here the link holds a contact's phone number.
 */
public class Video extends com.elvidor.plantszombies2cheats.model.Video {}
