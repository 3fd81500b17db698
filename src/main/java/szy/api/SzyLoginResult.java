/*
 * Carries a login outcome: one constructor fills the server details, the other only a message.
 */
package szy.api;

public class SzyLoginResult
{
    private String userId = null;

    private String clubName = null;

    private String ipAddress = null;

    private String message = null;

    private int port = 0;

    
    /**
     * The userName argument is stored as the user id.
     */
    public SzyLoginResult(String userName, String clubName, String ip, int port)
    {
        this.userId = userName;
        this.clubName = clubName;
        this.ipAddress = ip;
        this.port = port;
    }
    
    /**
     * Message-only result: userId, clubName and ipAddress stay null and port stays 0.
     */
    public SzyLoginResult(String message)
    {
        this.message = message;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getClubName()
    {
        return clubName;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public int getPort()
    {
        return port;
    }

    public String getMessage()
    {
        return message;
    }

}
