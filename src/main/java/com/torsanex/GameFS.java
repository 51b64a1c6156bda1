package com.torsanex;

import java.util.HashMap;

/**
 * This class provides access to the Game File System,
 * which allows you to generate URLs to game resource files.
 */
public class GameFS 
{
    private final String gameId;
    private static HashMap<String, UrlMap> maps = new HashMap<String, UrlMap>();
    
    /**
     * Get the URL of the given file, using the HTTP protocol.
     * This includes Content Delivery Network (CDN) mappings
     * if they've been set up for this game.
     * 
     * @param path A URL-encoded string containing the path to the file (like: /folder/file.jpg)
     * @return Returns the URL to get the file
     * @throws TorsaNexError 
     */
    public String getUrl(String path) throws TorsaNexError
    {
        return this.getUrl(gameId, path, false);
    }
    
    /**
     * Get the URL of the given file, using the HTTP protocol.
     * This includes Content Delivery Network (CDN) mappings
     * if they've been set up for this game.
     * 
     * @param gameId
     * @param path A URL-encoded string containing the path to the file (like: /folder/file.jpg)
     * @return Returns the URL to get the file
     * @throws TorsaNexError  
     */
    public static String getUrl(String gameId, String path) throws TorsaNexError
    {
        return GameFS.getUrl(gameId, path, false);
    }
    
    /**
     * Get the URL of the given file.
     * This includes Content Delivery Network (CDN) mappings
     * if they've been set up for this game.
     * 
     * @param secure If this is true, then the URL will use the HTTPS protocol for fetching the file.
     *               If false, it will use the HTTP protocol.
     * @param path A URL-encoded string containing the path to the file (like: /folder/file.jpg)
     * @return Returns the URL to get the file
     * @throws TorsaNexError 
     */
    public String getUrl(String path, boolean secure) throws TorsaNexError
    {
        return GameFS.getUrl(gameId, path, secure);
    }
    
    /**
     * Get the URL of the given file.
     * This includes Content Delivery Network (CDN) mappings
     * if they've been set up for this game.
     * 
     * @param gameId
     * @param secure If this is true, then the URL will use the HTTPS protocol for fetching the file.
     *               If false, it will use the HTTP protocol.
     * @param path A URL-encoded string containing the path to the file (like: /folder/file.jpg)
     * @return Returns the URL to get the file
     * @throws TorsaNexError 
     */
    public static String getUrl(String gameId, String path, boolean secure) throws TorsaNexError
    {
        if(!path.startsWith("/"))
            throw new TorsaNexError(ErrorCode.GeneralError, "The path given to getUrl must start with a slash, like: \'/myfile.swf\' or \'/folder/file.jpg\'");
        
        return maps != null && maps.containsKey(gameId)
            ? maps.get(gameId).getUrl(path, secure)
            : (secure ? "https" : "http") + "://r.torsanex.com/r/" + gameId + path;
    }
    
    GameFS(String gameid, String gamefsconfig)
    {
        this.gameId = gameid;
        maps.put(gameid, new UrlMap(gamefsconfig));
    }
    
    private class UrlMap
    {
        private HashMap<String, String> map = null;
        private String baseUrl;
        private String secureBaseUrl;

        public UrlMap(String gamefsconfig)
        {
            if(gamefsconfig == null || gamefsconfig.equals(""))
                return;
                
            String[] parts = gamefsconfig.split("\\|");
            this.map = new HashMap<String, String>();
            
            for(int i = 0; i != parts.length; i += 2)
            {
                if(parts[i].equals("alltoredirect") || parts[i].equals("cdnmap"))
                    baseUrl = parts[i + 1];
                else if(parts[i].equals("alltoredirectsecure") || parts[i].equals("cdnmapsecure"))
                    secureBaseUrl = parts[i + 1];
                else
                    this.map.put(parts[i], parts[i + 1]);
            }
        }
        
        public String getUrl(String path, boolean secure)
        {
            // a mapped path replaces the requested path entirely
            return this.map != null && this.map.containsKey(path)
                ? (secure ? this.secureBaseUrl : this.baseUrl) + this.map.get(path)
                : (secure ? this.secureBaseUrl : this.baseUrl) + path;
        }
    }
}
